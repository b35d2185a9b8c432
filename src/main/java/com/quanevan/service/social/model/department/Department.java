package com.quanevan.service.social.model.department;

import com.quanevan.service.user.model.SUser;
import java.io.Serializable;
import java.util.List;

public class Department implements Serializable {
    public String name;
    public String id;
    public boolean canCancelSelect;
    public boolean isExistLowerDept;
    public List<SUser> userList;
    public int userCount;

    public int getUserCount() {
        return userCount;
    }
}
