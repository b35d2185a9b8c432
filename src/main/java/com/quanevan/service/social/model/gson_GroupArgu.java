package com.quanevan.service.social.model;

public class gson_GroupArgu {
    public gson_GroupArgu.GroupArgu GroupArgu = new GroupArgu();

    public static class GroupArgu {
        public String title;
        public String desc;
        public String groupId;
        public String photoUrl;
        public String code;
        public String courseId;
        public String campusId;
    }
}
