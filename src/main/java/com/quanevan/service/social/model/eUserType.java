package com.quanevan.service.social.model;

/**
 * Which students a list holds: all, the formal ones, or the audition (trial-lesson) ones. mType is
 * the value the server takes as the userType parameter and writes in SUser.userType.
 */
public enum eUserType {
    TYPE_BOTH("0"),
    TYPE_FORMAL("1"),
    TYPE_AUDITION("2");

    public final String mType;

    eUserType(String mType) {
        this.mType = mType;
    }
}
