package com.quanevan.service.user.model;

import com.quanevan.service.social.model.course.eLectureStatus;

public class SUserClassPeriod extends SUser {
    public eLectureStatus lectureStatus;
    public boolean member;

    public boolean isMember() {
        return member;
    }
}
