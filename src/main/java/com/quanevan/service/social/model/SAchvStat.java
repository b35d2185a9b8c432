package com.quanevan.service.social.model;

public class SAchvStat {
    public Object star; // DRAFT type None
    public Object flower; // DRAFT type None
    public Object thumb; // DRAFT type None
    public int taskTotal;
    public float taskDone;
}
