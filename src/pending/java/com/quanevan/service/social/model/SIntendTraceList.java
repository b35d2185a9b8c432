package com.quanevan.service.social.model;

import com.quanevan.service.user.model.eTraceStatus;

public class SIntendTraceList {

    public static class SIntendTrace {
        public String traceStatusDesc;
        public String tracerNickname;
        public String planTime;
        public String content;
        public eTraceStatus traceStatus;
        public boolean isFirstItem;
        public String id;

        public TraceManageList.TraceDetail toTraceDetail() { // DRAFT method src/pending/java/trace/TraceFilterHost.java:176
            return null;
        }
    }
}
