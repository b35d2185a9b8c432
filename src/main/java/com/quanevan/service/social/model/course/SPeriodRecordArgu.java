package com.quanevan.service.social.model.course;

import java.math.BigDecimal;

public class SPeriodRecordArgu {
    public long id;
    public long userId;
    public BigDecimal period;
    public String message;
    public String groupId;
}
