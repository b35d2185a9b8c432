package com.quanevan.service.social.model;

public class DeleteUser {
    public String id;
    public String nickname;
}
