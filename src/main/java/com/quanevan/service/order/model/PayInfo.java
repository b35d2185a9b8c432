package com.quanevan.service.order.model;

/**
 * One payment of an order as the order form sends it: the amount, as text, and how it was paid.
 */
public class PayInfo implements java.io.Serializable {
    public String payPrice;
    public ePayType payType;
}
