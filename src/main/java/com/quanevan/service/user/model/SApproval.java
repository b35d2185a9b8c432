package com.quanevan.service.user.model;

public class SApproval {
    public String nickName;
    public String role;
    public String userName;
    public String inviteUser;
    public String applicationTime;
    public eRegisterOrigin registerOrigin;
    public String auditStatus;
    public String auditId;
}
