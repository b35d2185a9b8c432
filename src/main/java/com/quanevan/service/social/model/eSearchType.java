package com.quanevan.service.social.model;

public enum eSearchType {
    book,
    lesson,
    word_book,
    student,
    the_class;
}
