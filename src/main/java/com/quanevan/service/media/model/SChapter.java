package com.quanevan.service.media.model;

public class SChapter {
    public String title;
    public String chapterId;
    public int lessonCount;
}
