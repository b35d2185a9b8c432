package com.quanevan.service.media.model.gson;

import com.quanevan.service.media.model.eActionType;

public class gson_PurchaseRazLogArgu {
    public String grade;
    public String fromDate;
    public String toDate;
    public String paymentId;
    public String lascId;
    public eActionType actionType;
    public String userId;
    public String messageId;
    public String appLang;

    public gson_PurchaseRazLogArgu(String grade, String fromDate, String toDate, String paymentId, String lascId, eActionType actionType, String userId, String messageId, String appLang) {
        this.grade = grade;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.paymentId = paymentId;
        this.lascId = lascId;
        this.actionType = actionType;
        this.userId = userId;
        this.messageId = messageId;
        this.appLang = appLang;
    }

    public gson_PurchaseRazLogArgu() {
    }
}
