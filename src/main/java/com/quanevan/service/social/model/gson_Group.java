package com.quanevan.service.social.model;

public class gson_Group {
    public gson_Group.Group Group = new Group();

    public static class Group {
        public String id;
        public String photoUrl;
    }
}
