package com.quanevan.service.user.model;

public class EnumChild {
    public String title;
    public String id;
    public String type;
}
