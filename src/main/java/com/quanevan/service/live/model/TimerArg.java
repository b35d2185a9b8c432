package com.quanevan.service.live.model;

import com.quanevan.service.common.ServiceResponse;

public class TimerArg extends ServiceResponse {
    public String timeStatus;
    public String role;
    public String timeType;
    public int displayTime;
    public String text0;
    public int value1;
    public String text2;
    public String text3;

    public TimerArg(String text0, int value1, String text2, String text3) {
        this.text0 = text0;
        this.value1 = value1;
        this.text2 = text2;
        this.text3 = text3;
    }

    public TimerArg() {
    }
}
