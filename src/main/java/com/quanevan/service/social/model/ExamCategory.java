package com.quanevan.service.social.model;

public class ExamCategory {
    public String alias;
    public String name;
    public int id;
}
