package com.quanevan.service.user.model;

public class UserIdsArgu {
    public String groupId;
    public String[] userIds;

    public UserIdsArgu(String groupId, String[] userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }

    public UserIdsArgu() {
    }
}
