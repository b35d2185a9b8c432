// Stand-in for the Aliyun player SDK: what went wrong in a player.
package com.aliyun.player.bean;

public class ErrorInfo {

    private final ErrorCode code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = new ErrorCode(code);
        this.msg = msg;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
