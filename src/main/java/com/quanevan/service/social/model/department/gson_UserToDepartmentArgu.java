package com.quanevan.service.social.model.department;

import java.util.List;

public class gson_UserToDepartmentArgu {
    public gson_UserToDepartmentArgu.UserToDepartmentArgu UserToDepartmentArgu = new UserToDepartmentArgu();

    public static class UserToDepartmentArgu {
        public List<String> deptIds;
        public List<String> userIds;
        public String oldDeptId;
    }
}
