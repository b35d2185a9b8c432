package com.quanevan.service.social.model;

public enum eRedoStatus {
    redo,
    done,
    none;
}
