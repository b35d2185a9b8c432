package com.quanevan.service.social.model;

public class gson_GroupArgu {
    public Object GroupArgu; // DRAFT type None
}
