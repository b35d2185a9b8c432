// Stand-in for the Aliyun log SDK: log entries sent together under one topic and source.
package com.aliyun.logsdk;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    public final String topic;
    public final String source;
    /** The date header of the request, as an HTTP date. */
    public String date;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }
}
