package com.quanevan.service.social.model;

public class gson_GroupWorkcellArgu {
    public SGroupWorkcellArgu GroupWorkcellArgu;
}
