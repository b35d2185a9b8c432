package com.quanevan.service.media.model;

/**
 * The declaration order sets ordinal(): none 0, wait 1, done 2, need 3.
 */
public enum eWorkSupportStatusType {
    //不需要
    none,
    //等待
    wait,
    //给予
    done,
    //需要
    need
}
