package com.quanevan.service.social.model;

public class gson_BillRequestArgu {
    public String formalstuId;
    public String token;

    public gson_BillRequestArgu(String formalstuId, String token) {
        this.formalstuId = formalstuId;
        this.token = token;
    }
}
