package com.quanevan.service.social.model.course;

/**
 * Where a course or a home module comes from: the institution's own definitions, the system, or a
 * custom entry.
 */
public enum eSourceType {

    //机构自定义课程
    inst,
    //系统课程
    system,
    // 自定义的入口或模块
    custom,

}
