package com.quanevan.service.social.model;

public class SFormalizedCourse {
    public int status;
    public String subjectTitle;
    public String message;
}
