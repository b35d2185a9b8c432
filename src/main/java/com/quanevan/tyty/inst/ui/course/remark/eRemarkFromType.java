package com.quanevan.tyty.inst.ui.course.remark;

/**
 * Where a remark screen was opened from: a class, or a user's information page.
 */
public enum eRemarkFromType {
    fromClass,
    fromUserInfo
}
