package com.quanevan.tyty.common.model.log.loadlesson;

import com.google.gson.Gson;

/**
 * One lesson file in a failed-load log: its URL, where it is kept on the device and that file's
 * size in bytes; logged as JSON.
 */
public class LogFilePathItem {
    public String fileUrl;
    public String fileLocal;
    public long fileSize;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
