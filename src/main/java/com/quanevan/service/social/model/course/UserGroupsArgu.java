package com.quanevan.service.social.model.course;

import java.util.List;

public class UserGroupsArgu {
    public List<String> joinGroupIds;
    public List<String> moveOutGroupIds;
    public String userId;

    public void setJoinGroupIds(List<String> p0) {
        this.joinGroupIds = p0;
    }

    public void setMoveOutGroupIds(List<String> p0) {
        this.moveOutGroupIds = p0;
    }

    public void setUserId(String p0) {
        this.userId = p0;
    }
}
