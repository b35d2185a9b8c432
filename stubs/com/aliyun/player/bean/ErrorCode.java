// Stand-in for the Aliyun player SDK: the code of a player error.
package com.aliyun.player.bean;

public class ErrorCode {

    private final int value;

    public ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
