package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** The chosen lessons by id, in the order they were chosen, carried to the page picker. */
public class SLessonMapExpress implements Serializable {
    public LinkedHashMap<String, SSimpleLesson> map;

    public SLessonMapExpress() {
    }

    public SLessonMapExpress(LinkedHashMap<String, SSimpleLesson> map) {
        this.map = map;
    }

    public LinkedHashMap<String, SSimpleLesson> getMap() {
        return map;
    }
}
