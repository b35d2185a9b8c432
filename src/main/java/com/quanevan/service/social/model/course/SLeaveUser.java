package com.quanevan.service.social.model.course;

public class SLeaveUser {
    public SLeaveUser.User user;
    public SLeaveUser.Lecture lecture;
    public SLeaveUser.OperatorUser operatorUser;

    public static class Lecture {
        public String id;
        public String title;
        public String groupName;
        public String startTime;
        public String endTime;
    }

    public static class OperatorUser {
        public String username;
    }

    public static class User {
        public String userId;
    }
}
