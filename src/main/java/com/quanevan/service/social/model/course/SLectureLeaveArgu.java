package com.quanevan.service.social.model.course;

public class SLectureLeaveArgu {
    public String userId;
    public long id;
    public String classPeriod;
    public String comment;
    public eLectureStatus status;
    public long groupId;
}
