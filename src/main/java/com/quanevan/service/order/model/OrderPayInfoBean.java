package com.quanevan.service.order.model;

import com.quanevan.service.social.model.eProjectType;

public class OrderPayInfoBean {
    public String payDateTime;
    public String handlingUserId;
    public String handlingDate;
    public String payPrice;
    public eProjectType projectType;
    public ePayType payType;
}
