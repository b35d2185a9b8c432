package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.eGoodsSourceType;

import java.io.Serializable;
import java.util.List;

/**
 * A thing sold in class hours (a course or a course card). Only the map id is required: a line
 * already in an order stands for its commodity by that id alone, and knows no title or prices.
 */
public interface IClassHourCommodity extends Serializable {
    default String getCommodityId() {
        return null;
    }

    default eGoodsSourceType getCommoditySourceType() {
        return null;
    }

    String getCommodityMapId();

    default String getCommodityTitle() {
        return null;
    }

    default List<? extends IClassHourCommodityPrice> getCommodityPrices() {
        return null;
    }
}
