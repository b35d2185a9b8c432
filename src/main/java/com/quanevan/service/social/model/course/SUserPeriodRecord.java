package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;
import java.math.BigDecimal;

public class SUserPeriodRecord {
    public SUser operator;
    public eDataOper dataOper;
    public BigDecimal classPeriod;
    public String dateModified;
    public String dateCreated;
    public String message;
    public String id;
    public String groupId;
}
