package com.quanevan.service.social.model;

public class SEnrollSource {
    public String id;
    public String title;
}
