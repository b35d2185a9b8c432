package com.quanevan.service.social.model.course;

import java.util.List;

public class BatchChangeClassRequest {
    public String afterGroupId;
    public List<String> userIdList;
    public String beforeGroupId;
}
