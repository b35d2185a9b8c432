package com.quanevan.service.user.model;

public class gson_AddTracer {
    public AddTracerArgu AddTracer;

    public gson_AddTracer(com.quanevan.service.user.model.AddTracerArgu arg) {
        this.AddTracer = arg;
    }

    public gson_AddTracer() {
    }
}
