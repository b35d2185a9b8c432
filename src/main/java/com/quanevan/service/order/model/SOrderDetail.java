package com.quanevan.service.order.model;

import com.quanevan.service.social.model.course.eSourceType;
import java.util.List;

public class SOrderDetail {
    public eOrderStatus orderStatus;
    public String orderInvalidInfo;
    public String orderNo;
    public eSourceType sourceType;
    public String orderInfo;
    public List<OrderPayInfoBean> orderPayInfos;
    public boolean hasProfit;
    public String failMessage;
    public String dateCreated;
    public String orderType;
    public String realPrice;
    public String handlingDate;
    public String desc;
    public String payPrice;
    public String handlingUserId;
    public String performanceUserId;
    public int createUserId;
}
