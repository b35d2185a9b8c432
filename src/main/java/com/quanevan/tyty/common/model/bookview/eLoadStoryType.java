package com.quanevan.tyty.common.model.bookview;

public enum eLoadStoryType {
    noRecord, welveVia, storyRecord
}
