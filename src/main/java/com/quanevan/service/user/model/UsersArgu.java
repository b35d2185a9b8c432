package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;

import java.util.List;

/**
 * Request body naming one user and the subjects to take from them.
 */
public class UsersArgu {
    public UserVos userVo;

    public UsersArgu(UserVos userVo) {
        this.userVo = userVo;
    }

    public UsersArgu() {
    }

    public static class UserVos {
        public String userId;
        public String userName;
        public eGroupRole role;
        public List<StudentSubjectResponse.UserVos> subjects;
    }
}
