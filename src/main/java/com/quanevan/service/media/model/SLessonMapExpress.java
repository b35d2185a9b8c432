package com.quanevan.service.media.model;

public class SLessonMapExpress {
    public String map;

    public String getMap() {
        return map;
    }
}
