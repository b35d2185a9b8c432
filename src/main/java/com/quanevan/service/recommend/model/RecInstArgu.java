package com.quanevan.service.recommend.model;

public class RecInstArgu {
    public int userId;
    public int instId;
    public int serverId;
    public int groupId;
    public int status;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setInstId(int instId) {
        this.instId = instId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
