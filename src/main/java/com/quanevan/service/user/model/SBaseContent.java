package com.quanevan.service.user.model;

public class SBaseContent {
    public boolean id;
}
