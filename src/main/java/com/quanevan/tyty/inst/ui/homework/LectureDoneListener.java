/*
 * Runs after LectureTask.setLectureDone reports back. A true result passes the lecture, with the
 * result code and intent saved from the task screen, to the activity's onTaskFinishedResult as
 * Lecture content; a false result does nothing.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;

import callback.BooleanFinishListener;

class LectureDoneListener implements BooleanFinishListener {
    final OpenTaskListener parent;
    final int resultCode;
    final Intent data;

    @Override
    public void onFinish(boolean isDone) {
        if (isDone) {
            LectureTask lectureTask = (LectureTask) this.parent.task;
            this.parent.activity.onTaskFinishedResult(lectureTask, eContentType.Lecture, this.resultCode, this.data);
        }

    }

    LectureDoneListener(OpenTaskListener parent, int resultCode, Intent data) {
        this.parent = parent;
        this.resultCode = resultCode;
        this.data = data;
    }
}
