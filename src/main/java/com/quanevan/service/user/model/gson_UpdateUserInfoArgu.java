package com.quanevan.service.user.model;

public class gson_UpdateUserInfoArgu {

    public static class UpdateUserInfoArgu {
        public String email;
        public String gender;
        public String birthday;
    }
}
