package com.quanevan.service.user.model;

public class TraceManageArgu {
    public String tabKey;
    public String quickSearch;
    public String traceStatus;
    public String traceStage;
    public String tracerId;
    public String tracerAccount;
    public String level;
    public String instId;
    public String studentName;
    public String startDate;
    public String endDate;
    public String tracerName;
}
