package com.quanevan.service.user.model;

public class gson_AddTrace {
    public AddTraceArgu AddTrace;

    public gson_AddTrace(com.quanevan.service.user.model.AddTraceArgu arg) {
        this.AddTrace = arg;
    }

    public gson_AddTrace() {
    }
}
