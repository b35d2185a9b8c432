package com.quanevan.service.social.model;

public enum eBookType {
    audio,
    dubbing_video,
    book,
    video,
    slide,
    all,
    exam;
}
