package com.quanevan.service.social.model.course;

public class SRoomArgu {
    public String lectureId;
}
