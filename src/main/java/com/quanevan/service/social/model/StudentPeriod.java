package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.SCourseArgu;
import java.util.List;

public class StudentPeriod {
    public List<PeriodInfo> userPeriodInfoList;
    public List<SCourseArgu> vaildCourseList;
    public List<SCourseArgu> courseList;
}
