package com.quanevan.service.social.model.course;

import java.math.BigDecimal;

public class SCourseDeductionArgu {
    public BigDecimal exceedPeriod;
    public BigDecimal consumePeriodPrice;
    public BigDecimal availablePeriod;

    public BigDecimal getExceedPeriod() {
        return exceedPeriod;
    }

    public BigDecimal getConsumePeriodPrice() {
        return consumePeriodPrice;
    }

    public BigDecimal getAvailablePeriod() {
        return availablePeriod;
    }
}
