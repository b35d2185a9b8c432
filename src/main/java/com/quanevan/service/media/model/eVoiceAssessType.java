package com.quanevan.service.media.model;

public enum eVoiceAssessType {
    none,
    ok
}
