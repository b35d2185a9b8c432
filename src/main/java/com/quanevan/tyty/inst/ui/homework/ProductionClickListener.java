/*
 * Handles the share-production entry of the sheet built by ShareMenuClickListener. It records the
 * click, then passes the task's snapshot URL, the answer's content id and type, and the task id to
 * WorkcellDialogHelper.shareWorkcell.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;

import tracking.ClickTracker;

class ProductionClickListener implements View.OnClickListener {
    final ShareMenuClickListener menuListener;

    ProductionClickListener(ShareMenuClickListener shareMenuClickListener) {
        this.menuListener = shareMenuClickListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        WorkcellDialogHelper.shareWorkcell(this.menuListener.activity, this.menuListener.task.getElement().task.snapShotUrl, this.menuListener.task.getElement().answer.contentId, this.menuListener.task.getElement().answer.contentType, this.menuListener.task.getElement().task.taskId);
    }
}
