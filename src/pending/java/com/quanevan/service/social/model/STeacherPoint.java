package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class STeacherPoint {
    public SUser student;
    public Object points; // DRAFT type None
    public String date;
    public String comment;
    public String id;
}
