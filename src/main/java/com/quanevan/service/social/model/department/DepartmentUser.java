package com.quanevan.service.social.model.department;

import com.quanevan.service.user.model.SUser;

public class DepartmentUser {
    public SUser user;
    public boolean canCancelSelect;
}
