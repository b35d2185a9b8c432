package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UserPeriodsResponse extends ServiceResponse {
    public List<SUserPeriod> userPeriods;
    public boolean instUserPeriodNotZero;
}
