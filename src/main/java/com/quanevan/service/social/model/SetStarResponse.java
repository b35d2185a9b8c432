package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class SetStarResponse extends ServiceResponse {
    public boolean exceedDayLimit;
    public boolean scored;

    public boolean isExceedDayLimit() {
        return exceedDayLimit;
    }

    public boolean isScored() {
        return scored;
    }
}
