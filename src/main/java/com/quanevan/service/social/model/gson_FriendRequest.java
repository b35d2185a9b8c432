package com.quanevan.service.social.model;

public class gson_FriendRequest {
    public Object FriendRequest; // DRAFT type None
}
