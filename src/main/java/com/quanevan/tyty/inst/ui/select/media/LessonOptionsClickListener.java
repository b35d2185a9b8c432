/*
 * Opens a function-choice dialog for one lesson cell when the cell's more icon is tapped. The
 * panel offers read, video and exam buttons according to the lesson's media flags, and it is
 * placed at the cell's position in the window. Each button gets its own listener holding this
 * object, which reads the subview and lesson back from here to call selectLessonType with its own
 * type.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.view.View;

import tracking.ClickTracker;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;

class LessonOptionsClickListener implements View.OnClickListener {

    final SelectLessonSubview2 subview;
    final boolean hasPhoto;
    final boolean hasExam;
    final boolean hasAudioOrVideo;
    final View convertView;
    final SSimpleLesson currentItem;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // The second and fifth panel flags are passed as literal false; only the three media flags
        // computed in bindCell vary.
        FunctionButtonPanel functionButtonPanel = new FunctionButtonPanel(hasPhoto, false, hasExam, hasAudioOrVideo, false);
        final int[] screenLocation = new int[2];
        // The cell's window coordinates become the dialog's x and y, so the dialog opens over the
        // tapped cell; its size is 227 by 367, run through the app's dimension scaler.
        convertView.getLocationInWindow(screenLocation);

        functionButtonPanel.createDialog(subview.getContext2()
                , R.layout.dialog_select_function
                , screenLocation[0]
                , screenLocation[1]
                , AppBootstrap.appRuntime.dimenScaler.scaleX(227)
                , AppBootstrap.appRuntime.dimenScaler.scaleY(367));
        // Read maps to the Photo type, video to Media and exam to Exam through the three option
        // listeners.
        functionButtonPanel.setReadClickListener(new PhotoOptionClickListener(this))
                .setVideoClickListener(new MediaOptionClickListener(this))
                .setExamClickListener(new ExamOptionClickListener(this))
                .showDialog();
    }

    LessonOptionsClickListener(SelectLessonSubview2 selectLessonSubview2, boolean hasPhoto, boolean hasExam, boolean hasAudioOrVideo, View convertView, SSimpleLesson currentItem) {
        this.subview = selectLessonSubview2;
        this.hasPhoto = hasPhoto;
        this.hasExam = hasExam;
        this.hasAudioOrVideo = hasAudioOrVideo;
        this.convertView = convertView;
        this.currentItem = currentItem;
    }
}
