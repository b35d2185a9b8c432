package com.quanevan.service.social.model;

public class StudentArgu {
    public String search;
    public int endPos;
    public int startPos;

    public StudentArgu(int startPos, int endPos, String search) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.search = search;
    }
}
