package com.quanevan.service.user.model;

import android.content.Context;

import java.util.List;

public class SCampus {
    public String instId;
    public String title;
    public List<SSubject> courses;
    public String instLogoUrl;
    public String domain;
    public String serverId;
    public String instCode;
    public boolean creating;

    public SCampus() {
    }

    /** A campus a screen fills in field by field. */
    public SCampus(Context context) {
    }

    /** A campus a screen lists the given subjects under, to pick one of them. */
    public SCampus(Context context, List<SSubject> courses) {
        this.courses = courses;
    }

    public boolean isCreating() {
        return creating;
    }

    public void setCreating(boolean creating) {
        this.creating = creating;
    }

    /** The subject (course) of the campus at the given institution, or null. */
    public SSubject getSubject(String instId) {
        if (courses == null || instId == null) {
            return null;
        }
        for (SSubject subject : courses) {
            if (instId.equals(subject.instId)) {
                return subject;
            }
        }
        return null;
    }
}
