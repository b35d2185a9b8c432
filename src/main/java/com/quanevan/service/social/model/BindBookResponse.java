package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class BindBookResponse extends ServiceResponse {
    public String contentId;
    public String title;
    public String snapshotUrl;
}
