package com.quanevan.service.social.model;


public class SIntendTraceList {

    public static class SIntendTrace {
        public String traceStatusDesc;
        public String tracerNickname;
        public String planTime;
        public String content;
        public String traceStatus;
        public boolean isFirstItem;
        public String id;

        public TraceManageList.TraceDetail toTraceDetail() {
            TraceManageList.TraceDetail x = new TraceManageList.TraceDetail();
            x.planTime = planTime;
            x.content = content;
            x.traceStatus = traceStatus;
            x.id = id;
            return x;
        }
    }
}
