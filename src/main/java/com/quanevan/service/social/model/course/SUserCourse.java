package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;
import java.math.BigDecimal;

public class SUserCourse {
    public SUser user;
    public BigDecimal classPeriod;
    public BigDecimal consuming;
    public BigDecimal exceedPeriod;
    public double classDuration;
    public double exceedPeriodDuration;
    public boolean hasCall;
    public String attendance;
}
