package com.quanevan.service.social.model;

public class gson_GroupWorkcellArguV2 {
    public SGroupWorkcellArguV2 GroupWorkcellArguV2;
}
