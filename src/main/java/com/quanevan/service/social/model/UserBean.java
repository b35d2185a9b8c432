package com.quanevan.service.social.model;

import com.quanevan.common.app.eLoginType;
import com.quanevan.service.user.model.AuthResponse;

import java.io.Serializable;

/**
 * An account kept on the device for switching: how it logs in, its name, password and display.
 * The empty bean stands for the "add an account" row.
 */
public class UserBean implements Serializable {
    public eLoginType loginType;
    public AuthResponse response;
    public String name;
    public String password;
    public String photoUrl;
    public String showName;
    public eGroupRole role;
    public int adminRole;
    private transient boolean empty;

    public UserBean() {
    }

    public UserBean(String name, String password, String photoUrl, String showName, eGroupRole role, int adminRole) {
        this.name = name;
        this.password = password;
        this.photoUrl = photoUrl;
        this.showName = showName;
        this.role = role;
        this.adminRole = adminRole;
    }

    public UserBean(eLoginType loginType, AuthResponse response, String name, String password, String photoUrl,
                    String showName, eGroupRole role, int adminRole) {
        this(name, password, photoUrl, showName, role, adminRole);
        this.loginType = loginType;
        this.response = response;
    }

    public UserBean getEmptyBean() {
        UserBean bean = new UserBean();
        bean.empty = true;
        return bean;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * An account without a name can't be logged into.
     */
    public boolean isInvalid() {
        return name == null || name.isEmpty();
    }

    /**
     * Accounts of a third-party login keep its response and log in again without a password.
     */
    public boolean isNoPassWordLogin() {
        return response != null && (password == null || password.isEmpty());
    }

    public boolean isCurrentAccount(String username) {
        return name != null && name.equals(username);
    }

    /** The same bean, or the account's name: the account manager finds an account by its name (user.equals(name)). */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof String && o.equals(name));
    }
}
