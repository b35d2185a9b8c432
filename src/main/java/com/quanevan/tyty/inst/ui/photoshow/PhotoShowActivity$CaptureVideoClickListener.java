/*
 * Click handler that starts video recording straight away, with no camera-permission request
 * first, using CameraActivity's quality and maximum-duration settings. The result goes to the
 * nested callback, which updates the video show and plays it.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.view.View;

import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;

import tracking.ClickTracker;

class PhotoShowActivity$CaptureVideoClickListener implements View.OnClickListener {
    final PhotoShowActivity activity;
    final VideoShow videoShow;

    PhotoShowActivity$CaptureVideoClickListener(PhotoShowActivity activity, VideoShow videoShow) {
        super();
        this.activity = activity;
        this.videoShow = videoShow;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // getHostActivity supplies the context for recording, and the callback keeps this listener
        // so it can reach activity and videoShow later.
        CameraActivity.startRecord(this.activity.getHostActivity(), CameraActivity.getRecordQuality(), CameraActivity.getMaxDuration(), new PhotoShowActivity$CaptureVideoClickListener$VideoCaptureAltCallback(this));
    }
}
