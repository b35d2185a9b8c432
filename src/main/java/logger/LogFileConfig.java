package logger;

import android.content.Context;

/**
 * Where LogListener writes: the folder, the file name prefix, and how many daily files are kept.
 * Built as LogFileConfig.create().setDir(..).setPrefix(..).setContext(..).setFileCount(..).build().
 */
public class LogFileConfig {
    public String dir;
    public String prefix = "";
    public Context context;
    public int fileCount = 15;

    public static LogFileConfig create() {
        return new LogFileConfig();
    }

    public LogFileConfig setDir(String dir) {
        this.dir = dir;
        return this;
    }

    public LogFileConfig setPrefix(String prefix) {
        this.prefix = prefix != null ? prefix : "";
        return this;
    }

    public LogFileConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public LogFileConfig setFileCount(int fileCount) {
        this.fileCount = fileCount;
        return this;
    }

    public LogFileConfig build() {
        return this;
    }
}
