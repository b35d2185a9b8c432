package com.quanevan.service.user.model;

public class EditIntendUserInfoArgu {
    public String id;
    public String studentName;
    public String phone;
    public String province;
    public String city;
    public String district;
    public String detailedAddress;
    public String birthday;
    public String gender;
    public String avatar;
    public String school;
    public String grade;
    public String intentionLevel;
    public String remark;
    public String enrollmentSourceId;
    public String introducerId;
    public int serverId;

    public EditIntendUserInfoArgu(String id, String studentName, String phone) {
        this.id = id;
        this.studentName = studentName;
        this.phone = phone;
    }

    public EditIntendUserInfoArgu() {
    }
}
