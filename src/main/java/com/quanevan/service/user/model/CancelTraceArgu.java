package com.quanevan.service.user.model;

public class CancelTraceArgu {
    public boolean id;
    public String cancelContent;
}
