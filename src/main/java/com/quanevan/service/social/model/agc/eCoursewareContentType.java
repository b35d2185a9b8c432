package com.quanevan.service.social.model.agc;

public enum eCoursewareContentType {
    none,
    audio,
    audioPPT,
    video;
}
