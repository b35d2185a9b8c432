/*
 * Sends messages to the error log under the AUTO_LAYOUT tag, only while debug is true.
 */
package app.device;

import android.util.Log;

public class AutoLayoutLog {

    public static boolean debug = false;

    public static void log(String message) {
        if (!debug) {
            return;
        }
        Log.e("AUTO_LAYOUT", message);
    }
}
