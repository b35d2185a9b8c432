package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;

public class RegisterOption {
    public String username;
    public String password;
    public String repassword;
    public String mobile;
    public String nickname;
    public eRegisterType registerType;
    public String smsCode;
    public eTimeType timeType;
    public String startDate;
    public String endDate;
    public eTimeDurType timeDurType;
    public int duration;
    public eGroupRole role;
    public int gender;
    public String regCode;
    public String nicknameNote;
    public String remark;
    public String birthday;
    public String school;
    public String grade;
    public String homeAddress;
    public boolean isTrial;
    public String email;
    public java.util.List<String> deptIds;
    public boolean ishomeschoolAccount;
}
