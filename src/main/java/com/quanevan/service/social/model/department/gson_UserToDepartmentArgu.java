package com.quanevan.service.social.model.department;

public class gson_UserToDepartmentArgu {
    public Object UserToDepartmentArgu; // DRAFT type None
}
