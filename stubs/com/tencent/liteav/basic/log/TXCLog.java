// Stand-in for Tencent LiteAV/TRTC: the SDK's log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
