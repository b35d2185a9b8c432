package com.quanevan.service.order.model;

import com.quanevan.service.social.model.course.eSourceType;
import java.util.List;

public class SOrderDetail extends SOrder {
    public eOrderStatus orderStatus;
    /** Why and how the order was voided, once it is. */
    public OrderInvalidInfo orderInvalidInfo;
    public String orderNo;
    public eSourceType sourceType;
    public OrderInfo orderInfo;
    public List<OrderPayInfoBean> orderPayInfos;
    public boolean hasProfit;
    public String failMessage;
    public String dateCreated;
    public eOrderType orderType;
    public String realPrice;
    public String handlingDate;
    public String desc;
    public String payPrice;
    public String handlingUserId;
    public String performanceUserId;
    public int createUserId;

    /** The goods of the order by kind (bought, returned, switched out and in), each with its total. */
    public static class OrderInfo implements java.io.Serializable {
        public List<OrderItemBean> buyGoodsInfos;
        public String buyGoodsPrice;
        public List<OrderItemBean> quitItemsGoodsInfos;
        public String quitItemsPrice;
        public List<OrderItemBean> transferOutGoodsInfos;
        public String transferOutPrice;
        public List<OrderItemBean> transferInGoodsInfos;
        public String transferInPrice;
    }

    public static class OrderInvalidInfo implements java.io.Serializable {
        public eOrderInvalidType invalidType;
        public String desc;
    }
}
