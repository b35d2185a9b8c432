package logger;

import android.util.Log;

import androidx.annotation.Nullable;

import logging.LogPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the messages that onLog accepts to one file a day in the configured folder
 * ("prefix2026-01-31.log"), keeping the newest fileCount files.
 */
public abstract class LogListener implements LogPrinter {
    private final LogFileConfig config;

    public LogListener(LogFileConfig config) {
        this.config = config;
    }

    /**
     * @return true to write the message to the file
     */
    public abstract boolean onLog(int level, @Nullable String msg);

    @Override
    public void print(int level, String tag, String message) {
        if (config.dir == null || !onLog(level, message)) {
            return;
        }
        Date now = new Date();
        File dir = new File(config.dir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, config.prefix + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        boolean isNew = !file.exists();
        synchronized (LogListener.class) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.w("LogListener", "log file not written", e);
            }
            if (isNew) {
                removeOldFiles(dir);
            }
        }
    }

    private void removeOldFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(config.prefix) && name.endsWith(".log"));
        if (files == null || files.length <= config.fileCount) {
            return;
        }
        // The names sort by date, so the first ones are the oldest.
        Arrays.sort(files);
        for (int i = 0; i < files.length - config.fileCount; i++) {
            files[i].delete();
        }
    }
}
