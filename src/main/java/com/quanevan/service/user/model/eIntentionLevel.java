package com.quanevan.service.user.model;

/**
 * 意向程度: mLevel 是服务端的值, mName 是显示的名称。
 */
public enum eIntentionLevel {
    HIGH("3", "高"),
    MEDIUM("2", "中"),
    LOW("1", "低"),
    UNKNOWN("0", "未知");

    public final String mLevel;
    public final String mName;

    eIntentionLevel(String mLevel, String mName) {
        this.mLevel = mLevel;
        this.mName = mName;
    }
}
