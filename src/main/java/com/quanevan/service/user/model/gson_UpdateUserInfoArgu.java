package com.quanevan.service.user.model;

public class gson_UpdateUserInfoArgu {
    public UpdateUserInfoArgu UpdateUserInfoArgu;

    public gson_UpdateUserInfoArgu(UpdateUserInfoArgu updateUserInfoArgu) {
        this.UpdateUserInfoArgu = updateUserInfoArgu;
    }

    public gson_UpdateUserInfoArgu() {
    }

    public static class UpdateUserInfoArgu {
        public String email;
        public String gender;
        public String birthday;
        public String userId;

        public UpdateUserInfoArgu(String userId) {
            this.userId = userId;
        }

        public UpdateUserInfoArgu() {
        }
    }
}
