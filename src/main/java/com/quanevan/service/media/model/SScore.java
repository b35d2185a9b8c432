package com.quanevan.service.media.model;

public class SScore {
    public String lessonId;
    public int read;
    public int record;
    public int exam;
    public int dubbing;
    public int donePractice;
    public int wordRead;
    public int wordExercise;
    public String agcId;
}
