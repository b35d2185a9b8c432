/*
 * Click handler that records the click, opens a drawing page whose result goes to an
 * ItemRemoveCallback tied to this listener's index, and closes the dialog at once.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import tracking.ClickTracker;

/**
 * 点击后打开画板并关闭对话框
 */
class RemoveClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int index;
    final SelectTypeDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        DoTaskContentView.getContentManager(this.contentView).createDrawingPage(new ItemRemoveCallback(this));
        // Unlike the camera path, no permission is requested, and the dismissal does not wait for
        // the drawing result.
        this.dialog.dismiss();
    }

    RemoveClickListener(DoTaskContentView doTaskContentView, int i, SelectTypeDialog selectTypeDialog) {
        this.contentView = doTaskContentView;
        this.index = i;
        this.dialog = selectTypeDialog;
    }
}
