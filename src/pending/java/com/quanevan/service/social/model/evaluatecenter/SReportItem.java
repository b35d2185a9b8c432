package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.user.model.SUser;

public class SReportItem {
    public String appraisalDate;
    public Object teacherUser; // DRAFT type None
    public String templateCoverTitle;
    public SUser studentUser;
    public String templateTitle;
}
