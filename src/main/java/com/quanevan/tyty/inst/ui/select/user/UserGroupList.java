package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.user.model.SUser;

import java.util.List;
import java.util.Map;

/**
 * Users picked by a selector, carried between screens as JSON: the whole list, and the same
 * users by the id of the class they were picked from.
 */
public class UserGroupList extends UserList {

    public Map<String, List<SUser>> mUsersMap;

    public UserGroupList() {
    }

    public UserGroupList(List<SUser> users) {
        super(users);
    }
}
