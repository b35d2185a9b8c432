package com.quanevan.service.social.model;

public class SFormalizedCourse {
    /** An ePollingState's mState ("success" for a course made formal). */
    public String status;
    public String subjectTitle;
    public String message;
}
