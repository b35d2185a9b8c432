package com.quanevan.service.order.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An order sent to the server: the student, the course lines bought (orderInfos) and, for a refund
 * or switch, the lines they come from (sourceOrderInfos), the prices, the payments and who handled it.
 */
public class SOrderArgu implements java.io.Serializable {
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

    /**
     * A copy to submit: the same order, with the source lines that are switched off or of a
     * filtered source type left out. The line objects are shared; the lists are new.
     */
    public SOrderArgu copyAndFilter() {
        SOrderArgu copy = new SOrderArgu();
        copy.userId = userId;
        copy.orderSource = orderSource;
        copy.generalOperationType = generalOperationType;
        copy.orderInfos = new ArrayList<>(orderInfos);
        copy.sourceOrderInfos = new ArrayList<>();
        for (SOrderInfo info : sourceOrderInfos) {
            if (!info.switchOff && !eOrderSourceType.isFilter(info.sourceType)) {
                copy.sourceOrderInfos.add(info);
            }
        }
        copy.payPrice = payPrice;
        copy.realPrice = realPrice;
        copy.payInfos = payInfos == null ? null : new ArrayList<>(payInfos);
        copy.desc = desc;
        copy.handlingDate = handlingDate;
        copy.handlingUserId = handlingUserId;
        copy.performanceUserId = performanceUserId;
        copy.needReview = needReview;
        copy.orderContractNo = orderContractNo;
        copy.orderContractLink = orderContractLink == null ? null : new ArrayList<>(orderContractLink);
        return copy;
    }
}
