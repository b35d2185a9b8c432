package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;

/**
 * The custom-task screen as the phone build opens it: the same screen, arguments (TaskArgs) and
 * starters as DoCustomTaskActivity, under the names its callers use.
 */
public class DoCustomTaskActivity_V extends DoCustomTaskActivity {

    /** Opens the task; outOfTime when its deadline has passed. */
    public static void start(BaseActivity from, BVCustomTask task, boolean outOfTime) {
        startWithMode(from, task, outOfTime);
    }

    public static void startWithFlag(BaseActivity from, BVCustomTask task, boolean outOfTime) {
        startWithMode(from, task, outOfTime);
    }

    /** Opens the task, in preview when preview is true, and hands its result to callback. */
    public static void startWithListener(BaseActivity from, BVCustomTask task, boolean preview, ActivityResultDispatcher.ResultCallback callback) {
        startForResult(from, task, preview, callback);
    }
}
