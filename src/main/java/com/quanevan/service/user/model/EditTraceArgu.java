package com.quanevan.service.user.model;

public class EditTraceArgu {
    public boolean id;
    public String planTime;
    public String traceContent;
}
