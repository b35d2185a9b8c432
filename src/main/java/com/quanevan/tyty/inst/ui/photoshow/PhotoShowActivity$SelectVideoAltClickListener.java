/*
 * Click handler that logs the click and opens the media selector's video picker, capped at
 * CameraActivity's maximum duration. The picked path goes to the nested callback, which plays it
 * with false; the non-alt select listener passes true instead.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.view.View;

import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;

import tracking.ClickTracker;

class PhotoShowActivity$SelectVideoAltClickListener implements View.OnClickListener {
    final PhotoShowActivity activity;
    final VideoShow videoShow;

    PhotoShowActivity$SelectVideoAltClickListener(PhotoShowActivity activity, VideoShow videoShow) {
        super();
        this.activity = activity;
        this.videoShow = videoShow;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // The duration cap is applied on every click, before pickVideo runs.
        MediaSelector.getInstance().setMaxDuration(CameraActivity.getMaxDuration()).pickVideo(this.activity.getHostActivity(), new PhotoShowActivity$SelectVideoAltClickListener$VideoPickAltCallback(this));
    }
}
