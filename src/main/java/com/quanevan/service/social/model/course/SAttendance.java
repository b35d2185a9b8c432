package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SAttendance {
    public SUser user;
    public List<eLectureStatus> attendanceStatus;
    public String attendance;
    public double classPeriod;
    public double consuming;
    public double exceedPeriod;

    public String getAttendance() {
        return attendance;
    }

    public double getClassPeriod() {
        return classPeriod;
    }

    public double getConsuming() {
        return consuming;
    }

    public double getExceedPeriod() {
        return exceedPeriod;
    }
}
