package com.quanevan.service.social.model;

public class gson_InstOrderArgu {
    public gson_InstOrderArgu.InstOrderArgu InstOrderArgu = new InstOrderArgu();

    public static class InstOrderArgu {
        public String mdseId;
        public int quantity;
        public eOrderStatus orderStatus;
        public String comments;
    }
}
