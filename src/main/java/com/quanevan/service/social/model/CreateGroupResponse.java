package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class CreateGroupResponse extends ServiceResponse {
    public String groupId;
    public SGroupInfo group;
}
