/*
 * Bridges a loaded task list to WorkcellLauncher.openTaskViewFlow, taking activity, helper, ids,
 * flags and argument from the WorkcellResponseCallback that created it, and passing days as the
 * type argument.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.tyty.common.model.task.DailyTask;

class TaskCallbackAdapter implements WorkcellLauncher.TaskListCallback {

    final WorkcellResponseCallback outer;

    TaskCallbackAdapter(WorkcellResponseCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onTasksReady(boolean hasAssignment, DailyTask task, int days) {
        WorkcellResponseCallback c = outer;
        WorkcellLauncher.openTaskViewFlow(c.activity, c.helper, task, c.workcellId, c.secondId, days,
                c.isPreview, c.isReview, c.argu);
    }
}
