package com.quanevan.service.user.model;

public class EnumChild {
    public String title;
    public boolean id;
    public String type;
}
