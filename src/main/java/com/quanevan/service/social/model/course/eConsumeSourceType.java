package com.quanevan.service.social.model.course;

/**
 * Reordering these constants changes ordinal() for every constant after the moved one.
 */
public enum eConsumeSourceType {
    rollCall, // 课堂点名
    modifyRollCall, // 二次编辑点名
    supplementDeduction, // 补扣课时
    dayConsume, // 日常消课
    clearClassPeriod, // 清零消课
}
