// Stand-in for Tencent LiteAV/TRTC: the camera and audio devices of a room; there is no camera here.
package com.tencent.liteav.device;

public class TXDeviceManager {

    private boolean frontCamera = true;

    /** Remembers which camera was asked for; returns 0 (done). */
    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }
}
