package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ParentQRCodelResponse extends ServiceResponse {
    public ParentQRCodelResponse.Data data;

    public static class Data {
        public String url;
    }
}
