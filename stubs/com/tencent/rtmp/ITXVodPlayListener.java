// Stand-in for Tencent LiteAV/TRTC: told of an on-demand player's events (numbered as the SDK numbers them) and of its status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
