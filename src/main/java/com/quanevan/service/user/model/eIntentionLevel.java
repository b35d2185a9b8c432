package com.quanevan.service.user.model;

import com.quanevan.service.R;

import resource.SkinUtils;

/**
 * 意向程度: mLevel 是服务端的值, mName 是显示的名称。
 */
public enum eIntentionLevel {
    HIGH("3", R.string.button_high),
    MEDIUM("2", R.string.button_middle),
    LOW("1", R.string.button_lower),
    UNKNOWN("0", R.string.button_unknow);

    public final String mLevel;
    public final String mName;

    eIntentionLevel(String mLevel, int nameRes) {
        this.mLevel = mLevel;
        this.mName = SkinUtils.getString(nameRes);
    }
}
