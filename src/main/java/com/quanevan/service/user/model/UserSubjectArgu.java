package com.quanevan.service.user.model;

public class UserSubjectArgu {

    public static class UserSubjectVos {
        public String subjects;
        public String userId;
        public String userName;
        public String role;
        public String ishomeschoolAccount;
        public String endDate;

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
