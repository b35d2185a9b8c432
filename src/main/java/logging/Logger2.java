package logging;

import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's debug log: one line per call to the Android log, under the caller's tag or the
 * default one. Calls with arguments format them into the message like String.format.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    /** Where messages go; until one is installed they go to Logcat. */
    private static final List<LogPrinter> printers = new CopyOnWriteArrayList<>();

    private Logger2() {
    }

    /** Adds a place for every later message to go (Logcat, a log file...). */
    public static void install(LogPrinter printer) {
        printers.add(printer);
    }

    private static void print(int level, String tag, String message) {
        if (printers.isEmpty()) {
            Log.println(level, tag, message);
            return;
        }
        for (LogPrinter printer : printers) {
            printer.print(level, tag, message);
        }
    }

    public static void log(Object message) {
        print(Log.DEBUG, TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        print(Log.DEBUG, tag, String.valueOf(message));
    }

    public static void log(String format, Object... args) {
        print(Log.DEBUG, TAG, format(format, args));
    }

    public static void logTag(String tag, String message) {
        log(tag, message);
    }

    public static void logTagged(String tag, String message) {
        log(tag, message);
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void logFormat(String format, Object... args) {
        print(Log.DEBUG, TAG, format(format, args));
    }

    public static void d(String format, Object... args) {
        print(Log.DEBUG, TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, TAG, format(format, args));
    }

    public static void info(String message) {
        print(Log.INFO, TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        print(Log.INFO, tag, String.valueOf(message));
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, TAG, format(format, args));
    }

    /** The message as given when there are no arguments, else formatted with them. */
    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (java.util.IllegalFormatException e) {
            // A message that is not a format string is logged with its arguments after it.
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
