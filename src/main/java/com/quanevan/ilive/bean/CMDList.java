package com.quanevan.ilive.bean;

/**
 * Looks up the command of a message's command id.
 */
public final class CMDList {
    private CMDList() {
    }

    public static eCmdType parse(int id) {
        return eCmdType.fromId(id);
    }
}
