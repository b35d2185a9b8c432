/*
 * Opens a per-lesson function menu when a cell's "more" icon is clicked. The fragment builds this
 * listener in bindCell with the lesson's photo, exam and video flags and with the cell view as the
 * anchor. On click it shows a FunctionButtonPanel dialog at the anchor's position. It then wires
 * the read, video and exam buttons to PhotoClickListener, MediaClickListener and
 * ExamClickListener. Each of those keeps this object as its owner, so it can reach the fragment
 * and the lesson from here.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.view.View;

import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;

import tracking.ClickTracker;

class LessonMenuClickListener implements View.OnClickListener {
    final SelectLessonListFragment fragment;
    final boolean hasPhoto;
    final boolean hasExam;
    final boolean hasVideo;
    final View anchor;
    final SSimpleLesson lesson;

    LessonMenuClickListener(final SelectLessonListFragment fragment, final boolean hasPhoto, final boolean hasExam, final boolean hasVideo, final View anchor, final SSimpleLesson lesson) {
        this.fragment = fragment;
        this.hasPhoto = hasPhoto;
        this.hasExam = hasExam;
        this.hasVideo = hasVideo;
        this.anchor = anchor;
        this.lesson = lesson;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        // The panel shows only the features this lesson has; the two other panel options are
        // always passed as false.
        FunctionButtonPanel buttonPanel = new FunctionButtonPanel(hasPhoto, false, hasExam, hasVideo, false);

        int[] location = new int[2];
        // The anchor's position in the window sets the dialog's x and y; the 227 by 367 size is
        // scaled through the app's dimension scaler.
        anchor.getLocationInWindow(location);
        buttonPanel.createDialog(fragment.getContext2(), R.layout.dialog_select_function, location[0], location[1], AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367));

        buttonPanel.setReadClickListener(new PhotoClickListener(this))
                .setVideoClickListener(new MediaClickListener(this))
                .setExamClickListener(new ExamClickListener(this))
                .showDialog();
    }
}
