package com.quanevan.service.social.model;

public class gson_RespondFriendOperate {
    public gson_RespondFriendOperate.RespondOperate RespondOperate = new RespondOperate();

    public static class RespondOperate {
        public String requestId;
        public String respondType;
    }
}
