package com.quanevan.service.social.model;

import java.util.List;

public class SIntendTracers {
    public List<SIntendTracers.SIntendTracer> list;

    public static class SIntendTracer {
        public String tracerId;
        public String tracerName;
        public int count;
        public String tracerAccount;
    }
}
