package com.quanevan.service.social.model;

import java.math.BigInteger;

public class PeriodInfo {
    public BigInteger periodNumber;
    public boolean ordinary;
    public boolean day;

    public boolean isOrdinary() {
        return ordinary;
    }

    public boolean isDay() {
        return day;
    }
}
