package com.quanevan.service.social.model;

public class WebPlayerRespinse {
    public int duration;
}
