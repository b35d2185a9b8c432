/*
 * Image-load callback for PunchCardruleDialog. When a load finishes, it passes the success flag to
 * setTitleLoaded for that dialog. When a load starts, it hands itself to ImageUtils.discard.
 */
package com.quanevan.tyty.inst.ui.books;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class PunchCardruleTitleFinish implements LoadCallback {
    public final PunchCardruleDialog dialog;

    public PunchCardruleTitleFinish(PunchCardruleDialog punchCardruleDialog) {
        this.dialog = punchCardruleDialog;
    }

    @Override // imageload.LoadCallback
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override // imageload.LoadCallback
    public final void onFinish(boolean success) {
        PunchCardruleDialog.setTitleLoaded(this.dialog, success);
    }
}
