package com.quanevan.service.social.model;

import com.quanevan.service.order.model.ePeriodType;

import java.io.Serializable;

public class PeriodInfo implements Serializable {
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
