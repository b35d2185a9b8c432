/*
 * Payload wrapping one OrderInvalidArgu, built from the order number, invalid type and
 * description.
 */
package com.quanevan.service.order.model;

public class gson_OrderInvalidArgu {

    public OrderInvalidArgu OrderInvalidArgu;

    public gson_OrderInvalidArgu(String orderNo, eOrderInvalidType orderInvalidType, String desc, boolean isNeedRevew) {
        OrderInvalidArgu = new OrderInvalidArgu();
        OrderInvalidArgu.orderNo = orderNo;
        OrderInvalidArgu.orderInvalidType = orderInvalidType;
        OrderInvalidArgu.desc = desc;
        // needReview is set to "1" only when a review is asked for; otherwise this constructor
        // leaves it untouched.
        if (isNeedRevew) {
            OrderInvalidArgu.needReview = "1";
        }
    }
}
