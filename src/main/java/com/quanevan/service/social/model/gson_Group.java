package com.quanevan.service.social.model;

public class gson_Group {
    public Object Group; // DRAFT type None
}
