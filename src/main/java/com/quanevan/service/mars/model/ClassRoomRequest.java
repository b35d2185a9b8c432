package com.quanevan.service.mars.model;

public class ClassRoomRequest {
    public String instId;
    public String title;
    public String personNumber;
}
