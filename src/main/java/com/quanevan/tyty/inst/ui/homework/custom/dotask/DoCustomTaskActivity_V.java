package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;

/**
 * The custom-task screen as the phone build opens it: the same screen, arguments (TaskArgs) and
 * starters as DoCustomTaskActivity.
 */
public class DoCustomTaskActivity_V extends DoCustomTaskActivity {

    /**
     * DoCustomTaskActivity's arguments, with the redo flag that the H5 homework page sets when it
     * opens a submitted answer again.
     */
    public static class TaskArgs extends DoCustomTaskActivity.TaskArgs {
        public boolean redoMode = false;

        public TaskArgs(BVCustomTask task, boolean preview) {
            super(task, preview);
        }

        public TaskArgs(BVCustomTask task, SAgcContent content) {
            super(task, content);
        }

        public TaskArgs setRedoMode(boolean redoMode) {
            this.redoMode = redoMode;
            return this;
        }
    }
}
