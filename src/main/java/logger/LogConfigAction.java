package logger;

import android.text.TextUtils;
import android.util.Log;

import logging.LogPrinter;

/**
 * Prints Logger2's messages to Logcat as the options say: messages below the level are left
 * out, and the options' tag goes before the message's own.
 */
public class LogConfigAction implements LogPrinter {
    private final LogOptions options;

    public LogConfigAction(LogOptions options) {
        this.options = options;
    }

    @Override
    public void print(int level, String tag, String message) {
        if (level < options.level) {
            return;
        }
        String fullTag = TextUtils.isEmpty(options.tag) ? tag : options.tag + "-" + tag;
        Log.println(level, fullTag, message);
    }
}
