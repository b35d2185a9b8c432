package com.quanevan.service.social.model;

public class SIntendTracers {
    public Object list; // DRAFT type None

    public static class SIntendTracer {
        public String tracerId;
        public String tracerName;
        public int count;
        public String tracerAccount;
    }
}
