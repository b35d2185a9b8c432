/*
 * Stores the path of a video chosen in the media selector on the shared video show and plays it
 * with the third argument true.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import callback.ValueCallback2;

class PhotoShowActivity$SelectVideoClickListener$VideoPickCallback implements ValueCallback2<String> {
    final PhotoShowActivity$SelectVideoClickListener this$1;

    PhotoShowActivity$SelectVideoClickListener$VideoPickCallback(PhotoShowActivity$SelectVideoClickListener arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void onValue(String videoPath) {
        // Null paths are ignored, leaving the video show unchanged.
        if(videoPath != null) {
            this.this$1.videoShow.videoPath = videoPath;
            PhotoShowActivity.playVideoShow(this.this$1.activity, this.this$1.videoShow, true);
        }
    }
}
