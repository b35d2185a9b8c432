package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;

public interface IClassHourCommodityPrice {
    String getCommodityPriceId();

    ePeriodType getCommodityPeriodType();

    Double getCommodityPeriodNum();

    Double getCommodityTotalPrice();

    String getCommodityPriceTitle();
}
