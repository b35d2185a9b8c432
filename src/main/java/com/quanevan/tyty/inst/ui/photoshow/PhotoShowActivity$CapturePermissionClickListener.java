/*
 * Click handler that logs the click and asks for the camera permission on the host activity.
 * Through the chained callbacks, it then records a video into the given video show and plays it.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.view.View;

import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;

import tracking.ClickTracker;

import app.util.PermissionHelper;

class PhotoShowActivity$CapturePermissionClickListener implements View.OnClickListener {
    final PhotoShowActivity activity;
    final VideoShow videoShow;

    PhotoShowActivity$CapturePermissionClickListener(PhotoShowActivity activity, VideoShow videoShow) {
        super();
        this.activity = activity;
        this.videoShow = videoShow;
    }

    @Override
    public void onClick(View view) {
        // Tracking runs before the permission request, so every click is logged even if the
        // permission is later denied.
        ClickTracker.onClick(view);
        PermissionHelper.instance.request(this.activity.getHostActivity(), new String[]{"android.permission.CAMERA"}, new PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback(this));
    }
}
