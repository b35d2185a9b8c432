/*
 * Receives the path of a video recorded after the camera permission was granted, stores it on the
 * shared video show and plays it with the third argument true, unlike the direct capture path,
 * which passes false.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import callback.ValueCallback2;

class PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback$VideoCaptureCallback implements ValueCallback2<String> {
    final PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback this$2;

    PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback$VideoCaptureCallback(PhotoShowActivity$CapturePermissionClickListener$CameraPermissionCallback arg1) {
        super();
        this.this$2 = arg1;
    }

    @Override
    public void onValue(String videoPath) {
        // A null path is ignored, so the video show keeps its earlier path and nothing is played.
        if(videoPath != null) {
            // The path is written before playVideoShow so the play call sees the new value.
            this.this$2.this$1.videoShow.videoPath = videoPath;
            PhotoShowActivity.playVideoShow(this.this$2.this$1.activity, this.this$2.this$1.videoShow, true);
        }
    }
}
