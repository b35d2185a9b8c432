package rn;

import android.util.Log;

import java.util.Locale;

/**
 * Debug log of the live classroom: every call formats its message like String.format and writes
 * one line to the Android log. A message that is not a format string is written with its
 * arguments after it.
 */
public final class Logger2 {

    private static final String TAG = "LiveLog";

    private Logger2() {
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void logArg(String format, Object arg) {
        Log.d(TAG, format(format, arg));
    }

    public static void logArgs(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        if (format.contains("%")) {
            try {
                return String.format(Locale.ROOT, format, args);
            } catch (java.util.IllegalFormatException ignored) {
                // falls through to appending the arguments
            }
        }
        StringBuilder sb = new StringBuilder(format);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
