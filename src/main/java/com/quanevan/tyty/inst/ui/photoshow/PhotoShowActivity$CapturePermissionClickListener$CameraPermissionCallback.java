/*
 * Continues the camera-permission click flow. Once the permission request reports back, it starts
 * recording through CameraActivity with its quality and maximum-duration settings and hands the
 * result to the nested video callback.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;

import callback.BooleanFinishListener;

class PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback implements BooleanFinishListener {
    final PhotoShowActivity$CapturePermissionClickListener this$1;

     PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback(PhotoShowActivity$CapturePermissionClickListener arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void onFinish(boolean allPermissionsGranted) {
        // When the permission is refused, nothing happens: no recording starts and no message is
        // shown here.
        if(allPermissionsGranted) {
            // Passing this lets the video callback reach the click listener's activity and video
            // show through this$1.
            CameraActivity.startRecord(this.this$1.activity.getHostActivity(), CameraActivity.getRecordQuality(), CameraActivity.getMaxDuration(), new PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback$VideoCaptureCallback(this));
        }
    }
}
