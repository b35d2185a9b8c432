package com.quanevan.service.social.model;

public class SIntendLog {
    public String operationTime;
    public String operatorName;
    public eLogIntentionType operationType;
    public String operationContent;
}
