package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class SUserPeriodRecord {
    public SUser operator;
    public eDataOper dataOper;
    public Object classPeriod; // DRAFT type None
    public String dateModified;
    public String dateCreated;
    public String message;
    public String id;
    public String groupId;
}
