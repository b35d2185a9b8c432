package com.quanevan.tyty.inst.ui.user.bean;

/**
 * Kinds of institution setting pages and options; each value's comment names its page.
 */
public enum eInstitutionSettingType {

    SKIN_COLOR,//皮肤

    LEAVE_SETTINGS,//请假设置主页
    LEAVE_TIME,//请假时间设置
    REGISTRY_SETTINGS,//登记设置主页
    REGISTRY_SETTINGS_SUB,//登记设置次级页面

    WORDS_CANNOT_MANUAL_MASTERED,//生字不可设为已掌握

}
