package com.quanevan.service.social.model;

public class gson_RespondFriendOperate {
    public Object RespondOperate; // DRAFT type None
}
