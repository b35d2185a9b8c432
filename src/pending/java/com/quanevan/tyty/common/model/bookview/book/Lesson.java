package com.quanevan.tyty.common.model.bookview.book;

import java.io.Serializable;

public class Lesson implements Serializable {
    public Lesson(LessonDB lessonDB) {
    }
}
