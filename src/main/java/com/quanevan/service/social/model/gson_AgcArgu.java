package com.quanevan.service.social.model;

public class gson_AgcArgu {
    public AgcArgu AgcArgu = new AgcArgu();
}
