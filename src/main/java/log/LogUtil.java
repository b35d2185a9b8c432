package log;

import android.util.Log;

/** Writes one error line to the Android log under the caller's tag. */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
