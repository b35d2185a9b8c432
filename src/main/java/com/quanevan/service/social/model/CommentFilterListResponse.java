package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CommentFilterListResponse extends ServiceResponse {
    public List<CommentFilterListResponse.filterItemBean> arr;

    public static class filterItemBean {
        public String id;
        public String name;
    }
}
