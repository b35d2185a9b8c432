package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.common.model.eContentType;

public class BookViewLesson {
    public BookViewLesson(String lessonId, eContentType contentType, int version) {
    }
}
