package com.quanevan.service.media.model;

public enum eTollBookType {
    NationalGeographic,
    RAZ
}
