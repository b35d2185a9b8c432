/*
 * Handles the read button in a lesson's function menu: it records the click, then asks the owner's
 * fragment to select the owner's lesson as SelectType.Photo with a fixed index of 1.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.view.View;

import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import tracking.ClickTracker;

class PhotoClickListener implements View.OnClickListener {

    final LessonMenuClickListener owner;

    PhotoClickListener(LessonMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        owner.fragment.doSelectLesson(owner.lesson, SelectType.Photo, 1);
    }
}
