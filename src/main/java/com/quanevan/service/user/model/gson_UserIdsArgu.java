package com.quanevan.service.user.model;

public class gson_UserIdsArgu {
    public UserIdsArgu UserIdsArgu;

    public gson_UserIdsArgu(com.quanevan.service.user.model.UserIdsArgu argu) {
        this.UserIdsArgu = argu;
    }

    public gson_UserIdsArgu() {
    }
}
