package com.quanevan.tyty.common.provider.table;

public enum ePlayListAudioType {
    lesson, show, story
}
