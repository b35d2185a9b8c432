package com.quanevan.service.media.model;

public class InComeCount {
    public int AI_STUDY;
    public int MATERIALS_EXERCISE;
    public int TASK;
    public int CLASS_EXERCISE;
    public int EXERCISE_BANK;
}
