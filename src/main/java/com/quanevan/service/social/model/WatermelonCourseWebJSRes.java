package com.quanevan.service.social.model;

public class WatermelonCourseWebJSRes {
    public String catalogOid;
}
