package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UsersPeriodResponse extends ServiceResponse {
    public List<SUserClassPeriod> userClassPeriods;
    public int total;
    public int activated;
    public int auditioned;
    public int unactivated;
}
