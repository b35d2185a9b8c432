package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class GetGroupResponse extends ServiceResponse {
    public SGroupInfo group;
    public String groupId;
}
