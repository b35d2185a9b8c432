package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Users picked by a selector, carried between screens as JSON.
 */
public class UserList implements Serializable {

    public List<SUser> users;

    public UserList() {
        this(new ArrayList<>());
    }

    public UserList(List<SUser> users) {
        this.users = users;
    }

    public List<SUser> getUsers() {
        return users;
    }

    /** Adds user unless a user with the same id is in the list already. */
    public void addMultipleUser(SUser user) {
        if (users == null) {
            users = new ArrayList<>();
        }
        for (SUser u : users) {
            if (u.userId != null && u.userId.equals(user.userId)) return;
        }
        users.add(user);
    }
}
