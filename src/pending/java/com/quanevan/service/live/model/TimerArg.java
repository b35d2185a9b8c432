package com.quanevan.service.live.model;

import com.quanevan.service.common.ServiceResponse;

public class TimerArg extends ServiceResponse {
    public String timeStatus;
    public String role;
    public String timeType;
    public String displayTime;
}
