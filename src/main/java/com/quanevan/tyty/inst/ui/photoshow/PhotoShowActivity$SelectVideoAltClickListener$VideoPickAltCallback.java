/*
 * Receives the path of a video chosen in the media selector by the alternate select listener,
 * stores it on the shared video show and plays it with the third argument false.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import callback.ValueCallback2;

class PhotoShowActivity$SelectVideoAltClickListener$VideoPickAltCallback implements ValueCallback2<String> {
    final PhotoShowActivity$SelectVideoAltClickListener this$1;

    PhotoShowActivity$SelectVideoAltClickListener$VideoPickAltCallback(PhotoShowActivity$SelectVideoAltClickListener arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void onValue(String videoPath) {
        // A null path is ignored, leaving videoPath and playback as they were.
        if(videoPath != null) {
            this.this$1.videoShow.videoPath = videoPath;
            PhotoShowActivity.playVideoShow(this.this$1.activity, this.this$1.videoShow, false);
        }
    }
}
