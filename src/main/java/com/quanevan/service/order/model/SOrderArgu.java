package com.quanevan.service.order.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An order sent to the server: the student, the course lines bought (orderInfos) and, for a refund
 * or switch, the lines they come from (sourceOrderInfos), the prices, the payments and who handled it.
 */
public class SOrderArgu {
    public String userId;
    public eOrderSource orderSource;
    public eGeneralOperationType generalOperationType;
    public List<SOrderInfo> orderInfos = new ArrayList<>();
    public List<SOrderInfo> sourceOrderInfos = new ArrayList<>();
    /** What the student pays for orderInfos, and what sourceOrderInfos are worth. */
    public double payPrice;
    public double realPrice;
    public List<PayInfo> payInfos;
    public String desc;
    public String handlingDate;
    public String handlingUserId;
    public String performanceUserId;
    /** "1" when the order waits for review. */
    public String needReview;
    public String orderContractNo;
    public List<String> orderContractLink;
}
