package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class SGalmeTecUser extends SUser {
    public String handType;
    public boolean hasSpeak;
    public boolean online;
    public boolean drawEnable;
    public boolean drawAuthorized;
    public String lectureFlower;
    public boolean isMute;
    public String showName;
    public boolean member;

    public static SGalmeTecUser transformToLightOnlineUser(SGalmeTecUser p0) { // DRAFT method src/pending/java/app/classroom/online/LiveRoomUserManager.java:356
        return null;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public String getShowName() {
        return showName;
    }

    public boolean isMember() {
        return member;
    }
}
