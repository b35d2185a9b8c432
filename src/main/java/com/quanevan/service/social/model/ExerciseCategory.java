package com.quanevan.service.social.model;

public class ExerciseCategory {
    public String classifyId;
    public String name;
}
