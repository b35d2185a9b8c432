/*
 * Handles the punch-card entry of the sheet built by ShareMenuClickListener. It records the click,
 * then opens the product detail through WorkcellDialogHelper using the answer's content id and
 * type and the task id.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;

import tracking.ClickTracker;

class PunchCardClickListener implements View.OnClickListener {
    final ShareMenuClickListener menuListener;

    PunchCardClickListener(ShareMenuClickListener shareMenuClickListener) {
        this.menuListener = shareMenuClickListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        WorkcellDialogHelper.showProductDetail(this.menuListener.activity, this.menuListener.task.getElement().answer.contentId, this.menuListener.task.getElement().answer.contentType, this.menuListener.task.getElement().task.taskId);
    }
}
