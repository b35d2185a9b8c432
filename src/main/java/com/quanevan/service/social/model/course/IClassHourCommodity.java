package com.quanevan.service.social.model.course;

import java.util.List;

public interface IClassHourCommodity {
    String getCommodityId();

    String getCommoditySourceType();

    String getCommodityMapId();

    String getCommodityTitle();

    List<? extends IClassHourCommodityPrice> getCommodityPrices();
}
