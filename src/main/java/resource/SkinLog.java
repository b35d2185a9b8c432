package resource;

import android.util.Log;

/**
 * Debug log of the skin code.
 */
public final class SkinLog {

    private SkinLog() {
    }

    public static void log(String tag, String message) {
        Log.d("Skin", tag + ": " + message);
    }
}
