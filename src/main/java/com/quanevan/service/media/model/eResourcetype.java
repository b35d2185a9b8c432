/*
 * Two constants: normal has ordinal 0 and material has ordinal 1.
 */
package com.quanevan.service.media.model;

/**
 * 课程资料的类型
 */
public enum eResourcetype {
    normal,//普通资料
    material
}
