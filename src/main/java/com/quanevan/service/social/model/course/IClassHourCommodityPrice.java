package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;

import java.io.Serializable;

public interface IClassHourCommodityPrice extends Serializable {
    String getCommodityPriceId();

    ePeriodType getCommodityPeriodType();

    Double getCommodityPeriodNum();

    Double getCommodityTotalPrice();

    String getCommodityPriceTitle();
}
