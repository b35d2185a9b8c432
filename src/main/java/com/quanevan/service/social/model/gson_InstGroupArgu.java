package com.quanevan.service.social.model;

public class gson_InstGroupArgu {
    public Object InstGroupArgu; // DRAFT type None
}
