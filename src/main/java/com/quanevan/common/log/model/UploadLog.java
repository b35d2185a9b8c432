package com.quanevan.common.log.model;

/**
 * The log entry of a file upload: what happened, the local file, where it was to go, its size and the
 * client's error.
 */
public class UploadLog extends AliLogBase {

    public UploadLog() {
        super(eLogTopic.infoCollection, "Upload");
    }

    public void setMessage(String message) {
        addLog("message", message);
    }

    public void addLocalFilePathLog(String path) {
        addLog("localFilePath", path);
    }

    public void addTargetPath(String path) {
        addLog("targetPath", path);
    }

    public void addFileSize(String size) {
        addLog("fileSize", size);
    }

    public void addClientExceptionMessage(String message) {
        addLog("clientException", message);
    }
}
