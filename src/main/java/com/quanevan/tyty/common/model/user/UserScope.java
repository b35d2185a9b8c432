package com.quanevan.tyty.common.model.user;

/**
 * The user that the session's data belongs to.
 */
public class UserScope {
    public final String userId;

    public UserScope(String userId) {
        this.userId = userId;
    }
}
