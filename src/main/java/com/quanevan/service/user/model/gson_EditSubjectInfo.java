package com.quanevan.service.user.model;

public class gson_EditSubjectInfo {
    public EditSubjectArgu EditSubjectInfo;

    public gson_EditSubjectInfo(com.quanevan.service.user.model.EditSubjectArgu editSubjectArgu) {
        this.EditSubjectInfo = editSubjectArgu;
    }

    public gson_EditSubjectInfo() {
    }
}
