package com.quanevan.service.media.model;

public enum eLearnStatus {
    learnning
}
