package com.quanevan.service.social.model;

public class gson_GroupBindArgu {
    public GroupBindArgu GroupBindArgu;

    public gson_GroupBindArgu(GroupBindArgu GroupBindArgu) {
        this.GroupBindArgu = GroupBindArgu;
    }
}
