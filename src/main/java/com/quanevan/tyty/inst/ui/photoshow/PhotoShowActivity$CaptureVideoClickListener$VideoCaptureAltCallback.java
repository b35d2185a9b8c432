/*
 * Receives the recorded video path from the direct capture listener, stores it on the shared video
 * show and plays it with the third argument false.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import callback.ValueCallback2;

class PhotoShowActivity$CaptureVideoClickListener$VideoCaptureAltCallback implements ValueCallback2<String> {
    final PhotoShowActivity$CaptureVideoClickListener this$1;

    PhotoShowActivity$CaptureVideoClickListener$VideoCaptureAltCallback(PhotoShowActivity$CaptureVideoClickListener arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void onValue(String videoPath) {
        // Null paths are dropped without touching the video show.
        if(videoPath != null) {
            this.this$1.videoShow.videoPath = videoPath;
            PhotoShowActivity.playVideoShow(this.this$1.activity, this.this$1.videoShow, false);
        }
    }
}
