package com.quanevan.service.user.model;

public class AppoiontmentAuditionCreateAccount {
    public String ishomeschoolAccount;
    public int intenededStudentId;
    public String userName;
    public String nickName;
    public String addValidateTime;
    public String subjectList;

    public void setIntenededStudentId(int intenededStudentId) {
        this.intenededStudentId = intenededStudentId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAddValidateTime(String addValidateTime) {
        this.addValidateTime = addValidateTime;
    }

    public void setSubjectList(String subjectList) {
        this.subjectList = subjectList;
    }
}
