package com.quanevan.service.social.model;

import java.util.List;

public class gson_instUserArgu {
    public String institutionCode;
    public String role;
    public String mobileId;
    public String inviteText;
    public List<String> userNameList;

    public gson_instUserArgu(String institutionCode, String role, String mobileId, String inviteText, List<String> userNameList) {
        this.institutionCode = institutionCode;
        this.role = role;
        this.mobileId = mobileId;
        this.inviteText = inviteText;
        this.userNameList = userNameList;
    }
    public String mobileNumber;
    public String displayName;
    public String quanevanId;

    public gson_instUserArgu(String institutionCode, String quanevanId, String mobileNumber, String displayName) {
        this.institutionCode = institutionCode;
        this.quanevanId = quanevanId;
        this.mobileNumber = mobileNumber;
        this.displayName = displayName;
    }
}
