package com.quanevan.service.social.model.course;

public enum eLiveLectureType {
    all,
    teacherLecture,
    patrolLecture;
}
