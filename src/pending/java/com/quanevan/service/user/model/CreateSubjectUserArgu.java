package com.quanevan.service.user.model;

import java.util.List;

public class CreateSubjectUserArgu {
    public CreateSubjectUserInner createSubjectUserInner;

    public CreateSubjectUserArgu(CreateSubjectUserInner createSubjectUserInner) {
        this.createSubjectUserInner = createSubjectUserInner;
    }

    public CreateSubjectUserArgu() {
    }

    public static class CreateSubjectUserInner {
        public String subjects;
        public String ishomeschoolAccount;
        public List<SUser> user;
        public String endDate;

        public void setUser(java.util.List<com.quanevan.service.user.model.SUser> user) {
            this.user = user;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
