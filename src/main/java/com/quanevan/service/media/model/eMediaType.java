package com.quanevan.service.media.model;

public enum eMediaType {
    help_admin,
    help_groupEducator,
    help_headTeacher,
    help_student,
    help_teacher
}
