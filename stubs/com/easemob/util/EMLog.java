// Stand-in for the Easemob IM SDK 2.x's utilities: debug logging.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
