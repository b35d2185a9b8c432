package com.quanevan.service.apppages.model;

public class Template {
    public boolean hasUsing;
    public String id;
    public String templateType;
}
