package com.quanevan.tyty.common.model.photoshow;

public enum ePhotoShowAudioType {
    original, record, pagerecord
}
