/*
 * Receives the result of a task screen opened from the supplement list. It acts only in
 * oxford_task mode with RESULT_OK: it marks the lecture done and chains a LectureDoneListener,
 * which reads the activity and task back from this listener.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;

class OpenTaskListener implements ActivityResultDispatcher.ResultCallback {
    final TaskToBeSupplementedActivity activity;
    final eOpenMode mode;
    final BookViewItem task;

    @Override
    public void onResult(int resultCode, Intent data) {
        if (this.mode == eOpenMode.oxford_task && resultCode == Activity.RESULT_OK) {
            // The cast assumes oxford_task mode is only used for LectureTask items, which is how
            // onTaskClick uses it.
            LectureTask lectureTask = (LectureTask)this.task;
            lectureTask.setLectureDone(this.activity.getHostActivity(), new LectureDoneListener(this, resultCode, data));
        }

    }

    OpenTaskListener(TaskToBeSupplementedActivity activity, eOpenMode mode, BookViewItem task) {
        this.activity = activity;
        this.mode = mode;
        this.task = task;
    }
}
