package com.quanevan.service.social.model;

public class gson_BillRequestArgu {
    public Object token;
    public String formalstuId;

    public gson_BillRequestArgu(String formalstuId, Object token) {
        this.formalstuId = formalstuId;
        this.token = token;
    }
}
