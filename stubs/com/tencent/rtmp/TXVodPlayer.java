// Stand-in for Tencent LiteAV/TRTC: the on-demand video player. Nothing plays here; the speed is only remembered.
package com.tencent.rtmp;

import android.content.Context;

public class TXVodPlayer {

    private float rate = 1f;

    public TXVodPlayer(Context context) {
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
