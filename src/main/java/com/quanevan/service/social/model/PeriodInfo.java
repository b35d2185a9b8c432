package com.quanevan.service.social.model;

import com.quanevan.service.order.model.ePeriodType;
import java.math.BigInteger;

public class PeriodInfo {
    public BigInteger periodNumber;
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
