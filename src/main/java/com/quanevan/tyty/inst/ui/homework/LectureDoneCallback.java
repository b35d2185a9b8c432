/*
 * Runs after a lecture task has been marked done. When that succeeds, it forwards the stored
 * activity result code and data to TaskViewActivity.onPracticeResultOf as a Lecture result. On
 * failure it does nothing.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;

import callback.BooleanFinishListener;

class LectureDoneCallback implements BooleanFinishListener {
    final LectureResultListener resultListener;
    final int resultCode;
    final Intent data;

    LectureDoneCallback(LectureResultListener lectureResultListener, int i, Intent intent) {
        this.resultListener = lectureResultListener;
        this.resultCode = i;
        this.data = intent;
    }

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        if (success) {
            LectureResultListener lectureResultListener = this.resultListener;
            // The cast holds because LectureResultListener builds this callback only after casting
            // its item to LectureTask.
            TaskViewActivity.onPracticeResultOf(lectureResultListener.activity, (LectureTask) lectureResultListener.item, eContentType.Lecture, this.resultCode, this.data);
        }
    }
}
