package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class LectureUserAchieve {
    public SUser user;
    public boolean isChecked;
    public boolean readStatus;
    public int ranking;
    public eDataOper operateType;
    public Object flower; // DRAFT type None
    public Object answerRightRate; // DRAFT type None
    public Object studyMinute; // DRAFT type None
    public int speakCount;
}
