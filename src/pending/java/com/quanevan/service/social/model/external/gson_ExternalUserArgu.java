package com.quanevan.service.social.model.external;

public class gson_ExternalUserArgu {
    public String gender;
    public String name;
    public String phoneNumber;
    public String code;

    public gson_ExternalUserArgu(String code, String phoneNumber, String name, String gender) {
        this.code = code;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.gender = gender;
    }
}
