package com.quanevan.service.social.model;

public enum eGroupQueryType {
    all,
    adminAndTeacher,
    groupMember,
    adminAndTeacherAndStudent,
    notInClassUsers;
}
