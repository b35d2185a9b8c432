package com.quanevan.service.user.model;

public class gson_UserTimeArgu {
    public SUserTimeArgu UserTimeArgu;

    public gson_UserTimeArgu(com.quanevan.service.user.model.SUserTimeArgu args) {
        this.UserTimeArgu = args;
    }

    public gson_UserTimeArgu() {
    }
}
