package com.quanevan.service.social.model;

public enum eAgcType {
    common,
    practice,
    music_score,
    tutorial,
    combined;
}
