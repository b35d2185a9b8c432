package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.SCourseArgu;
import java.util.List;

public class StudentPeriod {
    public List<?> userPeriodInfoList;
    public List<SCourseArgu> vaildCourseList;
    public List<?> courseList;
}
