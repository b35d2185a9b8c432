package com.quanevan.service.user.model;

public class AddIntentionStudents {
    public String avatar;
    public String studentName;
    public String phone;
    public String subjectList;
    public String birthday;
    public int gender;
    public String school;
    public String grade;
    public String province;
    public String city;
    public String district;
    public String detailedAddress;
    public int isPool;
    public String tracerAccount;
    public int intentionLevel;
    public int enrollmentSourceId;
    public String remark;
    public int introducerId;
    public int serverId;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubjectList(String subjectList) {
        this.subjectList = subjectList;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setIsPool(int isPool) {
        this.isPool = isPool;
    }

    public void setTracerAccount(String tracerAccount) {
        this.tracerAccount = tracerAccount;
    }

    public void setIntentionLevel(int intentionLevel) {
        this.intentionLevel = intentionLevel;
    }

    public void setEnrollmentSourceId(int enrollmentSourceId) {
        this.enrollmentSourceId = enrollmentSourceId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIntroducerId(int introducerId) {
        this.introducerId = introducerId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
