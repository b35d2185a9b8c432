/*
 * Menu action for the punch-card share entry. On click it logs the tap and calls
 * WorkcellDialogHelper.sharePunchCard with the answer's content id and type and the task id, all
 * read from the parent listener's work item.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;

import tracking.ClickTracker;

class PunchCardShareListener implements View.OnClickListener {
    final TaskShareClickListener parent;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        WorkcellDialogHelper.sharePunchCard(this.parent.activity,
                this.parent.work.getElement().answer.contentId,
                this.parent.work.getElement().answer.contentType,
                this.parent.work.getElement().task.taskId);
    }

    PunchCardShareListener(TaskShareClickListener parent) {
        this.parent = parent;
    }
}
