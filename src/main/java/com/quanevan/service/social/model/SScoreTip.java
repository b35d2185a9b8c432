package com.quanevan.service.social.model;

public class SScoreTip {
    public String tipId;
    public String content;
}
