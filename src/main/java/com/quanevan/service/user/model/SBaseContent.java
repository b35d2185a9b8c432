package com.quanevan.service.user.model;

public class SBaseContent {
    public String id;
}
