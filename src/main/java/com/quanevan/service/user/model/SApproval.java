package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;

public class SApproval {
    public String nickName;
    public eGroupRole role;
    public String userName;
    public SUser inviteUser;
    public String applicationTime;
    public eRegisterOrigin registerOrigin;
    public eApprovalStatus auditStatus;
    public String auditId;
}
