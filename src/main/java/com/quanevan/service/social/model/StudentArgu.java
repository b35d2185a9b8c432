package com.quanevan.service.social.model;

public class StudentArgu {
    public int startPos;
    public int endPos;
    public String search;

    public StudentArgu(int startPos, int endPos, String search) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.search = search;
    }
}
