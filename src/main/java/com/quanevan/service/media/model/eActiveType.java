package com.quanevan.service.media.model;

public enum eActiveType {
    BindLecture,
    Category,
    Level
}
