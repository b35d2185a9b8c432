package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.PeriodInfo;
import com.quanevan.service.user.model.SUser;
import java.math.BigDecimal;
import java.util.List;

public class SUserPeriod extends SUser {
    public SUser user;
    public BigDecimal consuming;
    public List<PeriodInfo> totalNumberList;
    public List<PeriodInfo> consumeNumberList;
    public List<PeriodInfo> residueNumberList;
    public List<PeriodInfo> exceedNumberList;
    public String consumePeriodPrice;
    public boolean member;

    public boolean isMember() {
        return member;
    }
}
