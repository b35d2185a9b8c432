package com.quanevan.service.social.model.course;

/**
 * The course comes either from the institution's own definitions or from the system.
 */
public enum eSourceType {

    //机构自定义课程
    inst,
    //系统课程
    system,

}
