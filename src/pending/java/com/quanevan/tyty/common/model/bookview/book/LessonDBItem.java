package com.quanevan.tyty.common.model.bookview.book;

public class LessonDBItem {
}
