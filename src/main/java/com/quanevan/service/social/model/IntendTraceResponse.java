package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class IntendTraceResponse extends ServiceResponse {
    public IntendTraceResponse.Data data;

    public static class Data {
        public List<SIntendTraceList.SIntendTrace> plan;
        public List<SIntendTraceList.SIntendTrace> list;
    }
}
