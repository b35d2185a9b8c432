package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ClaimClueResponse extends ServiceResponse {
    public List<ClaimClueResponse.ClaimClue> list;

    public static class ClaimClue {
        public int code;
        public String message;
        public String name;
    }
}
