package com.quanevan.service.social.model.external;

public class gson_ExternalUserArgu {
    public String code;
    public String phoneNumber;
    public String name;
    public String gender;

    public gson_ExternalUserArgu(String code, String phoneNumber, String name, String gender) {
        this.code = code;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.gender = gender;
    }
}
