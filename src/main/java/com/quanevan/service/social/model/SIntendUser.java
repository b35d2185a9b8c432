package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SSubject;
import java.util.List;

public class SIntendUser {
    public String formastudentId;
    public String id;
    public String phone;
    public int gender;
    public String studentName;
    public String remark;
    public int appAccountStatus;
    public List<SSubject> courses;
    public String traceType;
    public int isCycleBin;
    public String tracerId;
    public String province;
    public String city;
    public String district;
    public String detailedAddress;
    public String avatar;
    public String birthday;
    public String gradeDesc;
    public String school;
    public String appAccount;
    public int age;
    public boolean ishomeschoolAccount;
    public String enrollmentSourceId;
    public String intentionLevel;
    public String intentionLevelDesc;
    public String tracerName;
    public String introducerId;
    public String introducerName;
    public String enrollmentSourceDesc;
    public String accountType;

    public String getAccountType() {
        return accountType;
    }
}
