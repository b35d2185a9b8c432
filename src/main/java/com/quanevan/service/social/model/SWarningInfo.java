package com.quanevan.service.social.model;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.eLectureType;

public class SWarningInfo {
    public String availableClassPeriod;
    public String exceedClassPeriod;
    public String exceedClassDuration;
    public String nicknameNote;
    public String nickname;
    public String courseTitle;
    public boolean isSelected;
    public String mobile;
    public boolean hasRemindedToday;
    public String userId;
    public String availableClassDuration;
    public String courseId;
    public String buyCourseType;
    public eGoodsSourceType courseGoodsType;
    public int userType;
    public String username;
    public String openType;
    public eLectureType lectureType;
    public String remainDays;
    public int remindState;
    public String remindShowText;

    public String getRemindShowText() {
        return remindShowText;
    }

    public String getShowName() {
        return showName;
    }

    public String getExceedClassPeriod() {
        return exceedClassPeriod;
    }
    public String showName;

    /**
     * Both the class period and the duration figures are shown when the course counts both.
     */
    public boolean showAll() {
        return availableClassPeriod != null && availableClassDuration != null;
    }

    public boolean showRemainDay() {
        return remainDays != null && !remainDays.isEmpty();
    }
}
