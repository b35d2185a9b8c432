/*
 * Image-load callback that passes the success flag of a finished load to
 * PunchCardruleDialog.setLogoLoaded for the dialog given at construction; when the load starts, it
 * passes itself to ImageUtils.discard.
 */
package com.quanevan.tyty.inst.ui.books;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class PunchCardruleStartCallback implements LoadCallback {
    public final PunchCardruleDialog dialog;

    public PunchCardruleStartCallback(PunchCardruleDialog punchCardruleDialog) {
        this.dialog = punchCardruleDialog;
    }

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override
    public final void onFinish(boolean success) {
        PunchCardruleDialog.setLogoLoaded(this.dialog, success);
    }
}
