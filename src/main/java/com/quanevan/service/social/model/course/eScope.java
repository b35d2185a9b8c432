/*
 * Data scope: the whole institution or only the items the user handles.
 */
package com.quanevan.service.social.model.course;

public enum eScope {
    inst,   // 本机构
    mine,    // 我负责的
}
