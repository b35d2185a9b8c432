package com.quanevan.service.live.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eGroupRole;

public class TimerArg extends ServiceResponse {
    public String timeStatus;
    public eGroupRole role;
    public String timeType;
    public int displayTime;
}
