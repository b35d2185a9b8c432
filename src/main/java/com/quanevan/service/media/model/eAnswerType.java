package com.quanevan.service.media.model;

public enum eAnswerType {
    chatProduction,
    custom,
    dubbing,
    record
}
