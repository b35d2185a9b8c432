package com.quanevan.service.user.model;

/**
 * 跟进列表的范围 (tabKey): 全部或我的。
 */
public enum eTraceManagerArg {
    ALL("all"),
    MINE("mine");

    public final String mName;

    eTraceManagerArg(String mName) {
        this.mName = mName;
    }
}
