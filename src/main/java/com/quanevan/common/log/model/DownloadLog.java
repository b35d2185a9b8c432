package com.quanevan.common.log.model;

/**
 * The log entry of a failed download: the file's source, whether it went to the SD card, the
 * error and the time it took.
 */
public class DownloadLog extends AliLogBase {

    public DownloadLog(String source, boolean isSd) {
        super(eLogTopic.error, "Download");
        addLog("source", source);
        addLog("isSd", String.valueOf(isSd));
    }

    /** The error that ended the download, and where the file was to be written. */
    public void setError(Throwable throwable, boolean isSd) {
        addLog("isSd", String.valueOf(isSd));
        if (throwable != null) {
            addLogItem(new ThrowableLogItem(throwable));
        }
    }

    /** How long the download ran before it failed, in milliseconds. */
    public void setTime(long millis) {
        addLog("costTime", String.valueOf(millis));
    }
}
