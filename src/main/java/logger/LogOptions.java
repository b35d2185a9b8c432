package logger;

/**
 * What the Logcat printer shows: the lowest level printed, the tag, and whether debug output is
 * on. Built as LogOptions.getInstance().setLevel(..).setTag(..).build().
 */
public class LogOptions {
    public int level;
    public boolean debug;
    public String tag;

    public static LogOptions getInstance() {
        return new LogOptions();
    }

    public LogOptions setLevel(int level) {
        this.level = level;
        return this;
    }

    public LogOptions setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public LogOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogOptions build() {
        return this;
    }
}
