package com.quanevan.service.media.model;

public class SLessonAssets {
    public String contentIndex;

    public String getContentIndex() {
        return contentIndex;
    }
}
