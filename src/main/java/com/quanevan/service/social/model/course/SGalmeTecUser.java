package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.eGroupRole;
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

    public String getShowName() {
        return showName;
    }
    public boolean isTeacher() {
        return teacher;
    }

    public boolean isMember() {
        return role == eGroupRole.groupMember;
    }

    /**
     * An online user carrying only what the classroom shows of the given user.
     */
    public static SGalmeTecUser transformToLightOnlineUser(SUser user) {
        if (user == null) return null;
        SGalmeTecUser light = new SGalmeTecUser();
        light.userId = user.userId;
        light.nickname = user.nickname;
        light.nicknameNote = user.nicknameNote;
        light.photourl = user.photourl;
        light.role = user.role;
        light.teacher = user.teacher;
        light.txImUserId = user.txImUserId;
        light.txRealTimeUserId = user.txRealTimeUserId;
        if (user instanceof SGalmeTecUser) {
            SGalmeTecUser online = (SGalmeTecUser) user;
            light.showName = online.showName;
            light.online = online.online;
            light.hasSpeak = online.hasSpeak;
            light.isMute = online.isMute;
            light.handType = online.handType;
            light.drawEnable = online.drawEnable;
            light.drawAuthorized = online.drawAuthorized;
            light.lectureFlower = online.lectureFlower;
        }
        return light;
    }
}
