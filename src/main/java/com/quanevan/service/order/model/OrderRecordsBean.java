/*
 * Serializable record of one order, held in public fields with no behavior: item lists, totals,
 * status and audit fields. Every List field holds the nested OrderItemBean, which inside this
 * class shadows the package's top-level OrderItemBean, so the two types are not interchangeable.
 * OrderDetailBean keeps unit types as plain strings, where the item bean uses ePeriodType.
 */
package com.quanevan.service.order.model;

import java.io.Serializable;
import java.util.List;

public class OrderRecordsBean implements Serializable {
    /**
     * Separate from the package's top-level OrderItemBean; code outside this class must name it
     * OrderRecordsBean.OrderItemBean to use this one.
     */
    public static class OrderItemBean implements Serializable {
        public String id;
        public String instId;
        public String goodsTitle;
        public String goodsNum;
        public ePeriodType goodsUnitType;
        public String goodsGiftNum;
        public ePeriodType goodsGiftUnitType;
        public eGoodsSourceType goodsSourceType;
        public String goodsPrice;
        public String goodsTotalPrice;
        public String goodsPriceDesc;
        public eGoodsSourceType sourceType;
    }
    public static class OrderDetailBean implements Serializable {

        public String createUserId;
        public String orderNo;
        public String orderId;
        public String goodsSkuId;
        public String goodsTitle;
        public String goodsNum;
        public String serverId;
        public String goodsGiftUnitType;
        public String payPrice;
        public String goodsGiftNum;
        public String totalPrice;
        public String goodsTotalPrice;
        public String discountType;
        public String discountNum;
        public String dateModified;
        public String goodsUnitType;
        public String profitPrice;
        public String businessType;
        public String dateCreated;
        public String goodsPrice;
        public String goodsPriceDesc;

    }
    /**
     * Declared as List, which is not itself Serializable, so serializing an order works only when
     * each assigned list is serializable, as ArrayList is. A null list serializes as null.
     */
    public List<OrderItemBean> buyGoodsInfos;

    public List<OrderItemBean> quitItemsGoodsInfos;
    public List<OrderItemBean> transferInGoodsInfos;
    public List<OrderItemBean> transferOutGoodsInfos;
    public String desc;
    public eOrderStatus orderStatus;
    public String instId;
    public String userId;
    public String orderId;
    public String payPrice;
    public String orderNo;
    public String payDateTime;

    /**
     * These four lists use the same nested element type as the four lists above.
     */
    public List<OrderItemBean> buyGoodsSku;

    public List<OrderItemBean> quitItemGoodsSku;
    public List<OrderItemBean> transferInGoodsSku;
    public List<OrderItemBean> transferOutGoodsSku;
    public String createUserNickName; // 创建者NickName
    public String createUserId; // 创建者ID
    public eOrderSourceType sourceType;
    public String totalPrice; // 总价
    public String discountPrice; // 优惠
    public String realPrice; // 实付价格
    public String dateCreated;
    public String dateModified;
    public String orderSource;
    public String serverId;
    public eOrderType orderType;
    public String orderTitle;

    public List<OrderItemBean> tempList;//临时值
    public boolean hasProfit;
    public String handlingUserId;
    public String handlingDate;
    public String arrearsPrice;
    public String performanceUserNickName;
    public String performanceUserId;
}
