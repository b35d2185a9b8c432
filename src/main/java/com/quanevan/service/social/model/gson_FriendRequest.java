package com.quanevan.service.social.model;

public class gson_FriendRequest {
    public gson_FriendRequest.FriendRequest FriendRequest = new FriendRequest();

    public static class FriendRequest {
        public String userId;
        public String content;
    }
}
