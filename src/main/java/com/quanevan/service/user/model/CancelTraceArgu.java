package com.quanevan.service.user.model;

public class CancelTraceArgu {
    public String id;
    public String cancelContent;
}
