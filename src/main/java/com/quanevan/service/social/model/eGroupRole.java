package com.quanevan.service.social.model;

public enum eGroupRole {
    groupAdmin,
    groupTeacher,
    groupHeadTeacher,
    groupEducator,
    groupMember,
    saler,
    groupTrial,
    groupUGC;
}
