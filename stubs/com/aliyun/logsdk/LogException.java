// Stand-in for the Aliyun log SDK: a post that failed.
package com.aliyun.logsdk;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }
}
