package com.quanevan.common.log.alilog;

/**
 * A part of a log entry: its public fields are written into the entry (FieldBinder), but only once the item
 * is marked to be logged, by its constructor or by setShouldLog when it has something to tell.
 */
public class LogItemBase {
    private boolean mShouldLog;

    public LogItemBase() {
        this(false);
    }

    public LogItemBase(boolean shouldLog) {
        this.mShouldLog = shouldLog;
    }

    public boolean shouldLog() {
        return mShouldLog;
    }

    public void setShouldLog() {
        mShouldLog = true;
    }
}
