package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SAttendance {
    public SUser user;
    public List<eLectureStatus> attendanceStatus;
    public String attendance;
    public Object classPeriod;
    public Object consuming;
    public double exceedPeriod;

    public String getAttendance() {
        return attendance;
    }

    public Object getClassPeriod() {
        return classPeriod;
    }

    public Object getConsuming() {
        return consuming;
    }

    public double getExceedPeriod() {
        return exceedPeriod;
    }
}
