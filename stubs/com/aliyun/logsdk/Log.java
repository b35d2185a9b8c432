// Stand-in for the Aliyun log SDK: one log entry, its time and its fields.
package com.aliyun.logsdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private int time;
    private final Map<String, String> contents = new LinkedHashMap<>();

    /** Sets the entry's time, in seconds since 1970. */
    public void PutTime(int time) {
        this.time = time;
    }

    public void PutContent(String key, String value) {
        contents.put(key, value);
    }
}
