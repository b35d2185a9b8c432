package com.quanevan.service.social.model;

public class SBaseContent {
    public String id;
}
