package com.quanevan.service.social.model;

public class Campuses {
    public String id;
}
