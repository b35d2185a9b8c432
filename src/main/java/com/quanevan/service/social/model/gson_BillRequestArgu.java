package com.quanevan.service.social.model;

public class gson_BillRequestArgu {
    public String formalstuId;
    public Object token;

    public gson_BillRequestArgu(String formalstuId, Object token) {
        this.formalstuId = formalstuId;
        this.token = token;
    }
}
