package com.quanevan.service.social.model;

public class SAchvStat {
    public int star;
    public int flower;
    public int thumb;
    public int taskTotal;
    public float taskDone;
}
