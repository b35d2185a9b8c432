package com.quanevan.service.social.model;

import java.util.List;

public class gson_instUserArgu {
    public String institutionCode;
    public String mobileNumber;
    public String displayName;
    public String role;
    public String mobileId;
    public String inviteText;
    public List<String> userNameList;

    public gson_instUserArgu(String institutionCode, Object p1, String mobileNumber, String displayName) { // DRAFT ctor
        this.institutionCode = institutionCode;
        this.mobileNumber = mobileNumber;
        this.displayName = displayName;
    }

    public gson_instUserArgu(String institutionCode, String role, String mobileId, String inviteText, List<String> userNameList) {
        this.institutionCode = institutionCode;
        this.role = role;
        this.mobileId = mobileId;
        this.inviteText = inviteText;
        this.userNameList = userNameList;
    }
}
