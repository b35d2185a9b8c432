package com.quanevan.service.user.model;

public class gson_EditIntendInfo {
    public EditIntendUserInfoArgu EditIntendInfo;

    public gson_EditIntendInfo(com.quanevan.service.user.model.EditIntendUserInfoArgu editIntendUserInfoArgu) {
        this.EditIntendInfo = editIntendUserInfoArgu;
    }

    public gson_EditIntendInfo() {
    }
}
