package com.quanevan.service.user.model;

public class UsersArgu {

    public static class UserVos {
    }
}
