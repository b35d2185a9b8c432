// Stand-in for Tencent LiteAV/TRTC: told of a live player's events (numbered as the SDK numbers them) and of its status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
