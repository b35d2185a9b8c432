package com.quanevan.service.social.model;

public class Gson_ExtendInstConfigInfo {
    public Gson_ExtendInstConfigInfo.ExtendInstConfigInfo ExtendInstConfigInfo;

    public static class ExtendInstConfigInfo {
        public String instId;
        public String code;
        public iConfigInfo instExtendConfig;
    }
}
