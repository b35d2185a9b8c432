/*
 * Whose workcells are meant: the user's own or the institution's.
 */
package com.quanevan.service.social.model;

public enum eWorkcellSource {
    mine,  //我的作品
    inst,  //机构作品
}
