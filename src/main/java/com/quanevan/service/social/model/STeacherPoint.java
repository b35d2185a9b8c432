package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class STeacherPoint {
    public SUser student;
    public int points;
    public String date;
    public String comment;
    public String id;
}
