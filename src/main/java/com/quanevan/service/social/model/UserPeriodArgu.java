package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.eDeductionType;

public class UserPeriodArgu {
    public String courseId;
    public String lectureId;
    public String userId;
    public eDeductionType deductionType;
    public String startDate;
}
