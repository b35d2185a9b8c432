package com.quanevan.service.social.model.course;

public class gson_UserGroupArgu {
    public UserGroupsArgu UserGroupArgu;

    public gson_UserGroupArgu(UserGroupsArgu UserGroupArgu) {
        this.UserGroupArgu = UserGroupArgu;
    }
}
