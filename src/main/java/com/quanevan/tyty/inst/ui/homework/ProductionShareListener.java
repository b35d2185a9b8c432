/*
 * Menu action for the production share entry. On click it logs the tap, then passes the host
 * activity, the task snapshot URL, the answer's content id and type, and the task id to
 * WorkcellDialogHelper.shareProduction.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;

import tracking.ClickTracker;

class ProductionShareListener implements View.OnClickListener {
    final TaskShareClickListener parent;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        WorkcellDialogHelper.shareProduction(this.parent.activity,
                this.parent.work.getElement().task.snapShotUrl,
                this.parent.work.getElement().answer.contentId,
                this.parent.work.getElement().answer.contentType,
                this.parent.work.getElement().task.taskId);
    }

    ProductionShareListener(TaskShareClickListener parent) {
        this.parent = parent;
    }
}
