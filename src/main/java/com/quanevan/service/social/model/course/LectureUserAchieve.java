package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class LectureUserAchieve {
    public SUser user;
    public boolean isChecked;
    public boolean readStatus;
    public int ranking;
    public eDataOper operateType;
    public int flower;
    public String answerRightRate;
    public int studyMinute;
    public int speakCount;
}
