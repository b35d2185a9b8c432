package com.quanevan.service.media.model;

import java.io.Serializable;

public class SLessonAssets implements Serializable {
    public String contentIndex;

    public String getContentIndex() {
        return contentIndex;
    }
}
