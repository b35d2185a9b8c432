package com.quanevan.service.user.model;

import java.util.List;

public class GroupUserListMode {
    public String groupId;
    public String groupTitle;
    public List<SUser> userList;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserList(java.util.List<com.quanevan.service.user.model.SUser> userList) {
        this.userList = userList;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public java.util.List<com.quanevan.service.user.model.SUser> getUserList() {
        return userList;
    }

    public String getGroupId() {
        return groupId;
    }
}
