/*
 * Click handler that logs the click, then opens the media selector to pick a video no longer than
 * CameraActivity's maximum duration. The nested callback writes the chosen path into the video
 * show and plays it with true.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.view.View;

import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;

import tracking.ClickTracker;

class PhotoShowActivity$SelectVideoClickListener implements View.OnClickListener {
    final PhotoShowActivity activity;
    final VideoShow videoShow;

    PhotoShowActivity$SelectVideoClickListener(PhotoShowActivity activity, VideoShow videoShow) {
        super();
        this.activity = activity;
        this.videoShow = videoShow;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // Unlike the permission-checked capture listener, picking asks for no camera permission
        // first.
        MediaSelector.getInstance().setMaxDuration(CameraActivity.getMaxDuration()).pickVideo(this.activity.getHostActivity(), new PhotoShowActivity$SelectVideoClickListener$VideoPickCallback(this));
    }
}
