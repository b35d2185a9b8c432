package com.quanevan.service.social.model.course;

public class SLeaveUser {
    public Object user; // DRAFT type None
    public Object lecture; // DRAFT type None
    public Object operatorUser; // DRAFT type None
}
