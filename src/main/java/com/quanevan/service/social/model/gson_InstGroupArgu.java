package com.quanevan.service.social.model;

public class gson_InstGroupArgu {
    public gson_InstGroupArgu.InstGroupArgu InstGroupArgu = new InstGroupArgu();

    public static class InstGroupArgu {
        public String instId;
        public String beforeIndex;
        public String afterIndex;
    }
}
