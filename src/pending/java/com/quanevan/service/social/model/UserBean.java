package com.quanevan.service.social.model;

import com.quanevan.common.app.eLoginType;
import com.quanevan.service.user.model.AuthResponse;

public class UserBean {
    public String name;
    public String photoUrl;
    public boolean showName;
    public eGroupRole role;
    public int adminRole;
    public String password;
    public Object loginType; // DRAFT type None
    public Object response; // DRAFT type None
    public eLoginType type;
    public AuthResponse authResponse;
    public boolean invalid;
    public boolean noPassWordLogin;
    public boolean empty;
    public Object emptyBean;

    public UserBean() {
    }

    public UserBean(String name, String password, String photoUrl, String p3, eGroupRole role, int adminRole) { // DRAFT ctor
        this.name = name;
        this.password = password;
        this.photoUrl = photoUrl;
        this.role = role;
        this.adminRole = adminRole;
    }

    public UserBean(eLoginType type, AuthResponse authResponse, String name, String password, String photoUrl, String p5, eGroupRole role, int adminRole) { // DRAFT ctor
        this.type = type;
        this.authResponse = authResponse;
        this.name = name;
        this.password = password;
        this.photoUrl = photoUrl;
        this.role = role;
        this.adminRole = adminRole;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isNoPassWordLogin() {
        return noPassWordLogin;
    }

    public boolean isCurrentAccount(Object p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/AccountManagerActivity.java:95
        return false;
    }

    public boolean isEmpty() {
        return empty;
    }

    public Object getEmptyBean() {
        return emptyBean;
    }
}
