package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.eGoodsSourceType;

import java.util.List;

public interface IClassHourCommodity {
    String getCommodityId();

    eGoodsSourceType getCommoditySourceType();

    String getCommodityMapId();

    String getCommodityTitle();

    List<? extends IClassHourCommodityPrice> getCommodityPrices();
}
