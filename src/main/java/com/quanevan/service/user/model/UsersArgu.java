package com.quanevan.service.user.model;

public class UsersArgu {
    public StudentSubjectResponse.UserVos userVo;

    public UsersArgu(com.quanevan.service.user.model.StudentSubjectResponse.UserVos userVo) {
        this.userVo = userVo;
    }

    public UsersArgu() {
    }

    public static class UserVos {
    }
}
