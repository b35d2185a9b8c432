package com.quanevan.service.order.model;

public class OrderPayInfoBean implements java.io.Serializable {
    public String payDateTime;
    public String handlingUserId;
    public String handlingDate;
    public String payPrice;
    public eOrderType projectType;
    public ePayType payType;
}
