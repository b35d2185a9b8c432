package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;
import java.math.BigDecimal;

public class SUserPeriod {
    public String userId;
    public String available;
    public SUser user;
    public BigDecimal consuming;
    public BigDecimal total;
}
