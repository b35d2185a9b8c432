package com.quanevan.service.user.model;

import com.quanevan.service.R;

import resource.SkinUtils;

/**
 * 意向学员的跟进阶段: mState 是服务端的值, mName 是显示的名称。
 */
public enum eTraceState {
    TO_TRACE("1", R.string.button_dgj),
    TRACING("2", R.string.button_gjz),
    APPOINTED("3", R.string.description_trace_invited),
    EXPERIENCED("4", R.string.description_trace_tried),
    FORMALIZED("5", R.string.description_yzz),
    INVALID("6", R.string.description_trace_invalid);

    public final String mState;
    public final String mName;

    eTraceState(String mState, int nameRes) {
        this.mState = mState;
        this.mName = SkinUtils.getString(nameRes);
    }
}
