package com.quanevan.service.social.model;

import com.quanevan.service.order.model.ePeriodType;

public class PeriodInfo {
    public double periodNumber;
    public String courseId;
    public String courseTitle;
    public ePeriodType periodType;

    public boolean isOrdinary() {
        return periodType == ePeriodType.ordinary;
    }

    public boolean isDay() {
        return periodType == ePeriodType.day;
    }
}
