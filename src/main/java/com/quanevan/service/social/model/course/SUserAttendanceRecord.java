package com.quanevan.service.social.model.course;

import java.math.BigDecimal;

public class SUserAttendanceRecord {
    public String studentLectureTime;
    public eLectureStatus lectureStatus;
    public boolean hasCourseEnd;
    public String userId;
    public String lectureStartTime;
    public String lectureId;
    public String studentName;
    public String courseTitle;
    public String lessonIndex;
    public String leaveDuration;
    public boolean autoConsume;
    public BigDecimal classPeriod;
    public String message;
    public BigDecimal exceedPeriod;
    public eExceedPeriodStatus exceedPeriodStatus;
    public String lectureEndTime;
    public eHandleResult handlerResult;
    public String lectureTitle;
}
