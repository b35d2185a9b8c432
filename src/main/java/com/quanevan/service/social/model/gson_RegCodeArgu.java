package com.quanevan.service.social.model;

public class gson_RegCodeArgu {
    public Object RegCodeArgu; // DRAFT type None
}
