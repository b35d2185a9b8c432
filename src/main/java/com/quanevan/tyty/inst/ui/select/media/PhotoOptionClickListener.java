/*
 * Handles the read choice in a lesson's options dialog: after logging the click, it asks the
 * owning subview to select the parent listener's lesson with the Photo type and index 1.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.view.View;

import tracking.ClickTracker;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

class PhotoOptionClickListener implements View.OnClickListener {

    final LessonOptionsClickListener parentListener;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        this.parentListener.subview.selectLessonType(this.parentListener.currentItem, SelectType.Photo, 1);
    }

    PhotoOptionClickListener(LessonOptionsClickListener listener) {
        this.parentListener = listener;
    }
}
