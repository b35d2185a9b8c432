package com.quanevan.service.user.model;

/** Body of PUT UserInfo: the profile to save, under the name the server reads. */
public class Gson_UserInfo {
    public UserProfile UserProfile = new UserProfile();
}
