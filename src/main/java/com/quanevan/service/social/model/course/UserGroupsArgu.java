package com.quanevan.service.social.model.course;

import java.util.List;

public class UserGroupsArgu {
    public List<String> joinGroupIds;
    public List<String> moveOutGroupIds;
    public String userId;

    public void setJoinGroupIds(List<String> joinGroupIds) {
        this.joinGroupIds = joinGroupIds;
    }

    public void setMoveOutGroupIds(List<String> moveOutGroupIds) {
        this.moveOutGroupIds = moveOutGroupIds;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
