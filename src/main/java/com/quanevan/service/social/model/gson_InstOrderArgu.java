package com.quanevan.service.social.model;

public class gson_InstOrderArgu {
    public Object InstOrderArgu; // DRAFT type None
}
