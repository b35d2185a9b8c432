package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The chosen pages of each lesson, carried between the page picker and the lesson list. */
public class CheckedPagesMapExpress implements Serializable {
    public Map<String, List<LessonAssets>> map;

    public CheckedPagesMapExpress() {
    }

    public CheckedPagesMapExpress(Map<String, List<LessonAssets>> map) {
        this.map = map;
    }

    public Map<String, List<LessonAssets>> getMap() {
        return map;
    }
}
