package com.quanevan.service.user.model;

/**
 * The profile fields of a user that the staff and student edit screens change; sent inside
 * Gson_UserInfo.
 */
public class UserProfile {
    public String userId;
    public String nickname;
    public String nicknameNote;
    public String remark;
    /** 0 male, 1 female. */
    public int gender;
    public String birthday;
    public String school;
    public String grade;
    public String homeAddress;
    public boolean ishomeschoolAccount;
}
