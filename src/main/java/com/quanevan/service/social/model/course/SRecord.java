package com.quanevan.service.social.model.course;

public class SRecord {
    public String videoUrl;
}
