/*
 * Serializable data holder for one order item, with public fields and no behavior. Prices, counts
 * and dates are held as strings, and the nested OrderStandardBean carries the chosen SKU's own
 * price and unit data.
 */
package com.quanevan.service.order.model;

import java.io.Serializable;

public class OrderItemBean implements Serializable {
    /**
     * Must be Serializable because goodsSku is written along with its owner; its enum fields
     * serialize by constant name.
     */
    public static class OrderStandardBean implements Serializable{
        public String id;
        public String instId;
        public ePeriodType goodsUnitType;
        public String goodsPrice;
        public String goodsPriceDesc;
        public String goodsNum;
        public String goodsTotalPrice;
        public eGoodsSourceType sourceType;
    }

    public OrderStandardBean goodsSku;
    public String goodsTitle;
    public String goodsNum;
    public ePeriodType goodsUnitType;
    public String goodsGiftNum;
    public ePeriodType goodsGiftUnitType;
    public eGoodsSourceType goodsSourceType;
    public String goodsPrice;
    public String goodsTotalPrice;
    public String goodsPriceDesc;

    public eBuyType orderInfoType;

    public String createUserId;
    public String payPrice;
    public String totalPrice;
    public String discountType;
    public String discountNum;
    public String orderId;
    public String serverId;
    public String dateModified;
    public String profitPrice;
    public String businessType;
    public String dateCreated;
    public String orderNo;
    public String sourceOrderNo;
    public String sourceOrderId;
}
