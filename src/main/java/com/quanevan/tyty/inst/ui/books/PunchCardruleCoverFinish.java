/*
 * Image-load callback for PunchCardruleDialog. When a load finishes, it passes the success flag to
 * setCoverLoaded for that dialog. When a load starts, it hands itself to ImageUtils.discard.
 */
package com.quanevan.tyty.inst.ui.books;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class PunchCardruleCoverFinish implements LoadCallback {
    public final PunchCardruleDialog dialog;

    public PunchCardruleCoverFinish(PunchCardruleDialog punchCardruleDialog) {
        this.dialog = punchCardruleDialog;
    }

    @Override // imageload.LoadCallback
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override // imageload.LoadCallback
    public final void onFinish(boolean success) {
        PunchCardruleDialog.setCoverLoaded(this.dialog, success);
    }
}
