/*
 * Handles the video choice in a lesson's options dialog: after logging the click, it asks the
 * owning subview to select the parent listener's lesson with the Media type and index 1.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.view.View;

import tracking.ClickTracker;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

class MediaOptionClickListener implements View.OnClickListener {

    final LessonOptionsClickListener parentListener;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        this.parentListener.subview.selectLessonType(this.parentListener.currentItem, SelectType.Media, 1);
    }

    MediaOptionClickListener(LessonOptionsClickListener lessonOptionsClickListener) {
        this.parentListener = lessonOptionsClickListener;
    }
}
