package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SAttendance {
    public double exceedPeriod;
    public Object consuming;
    public Object classPeriod;
    public String attendance;
    public SUser user;
    public List<eLectureStatus> attendanceStatus;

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
