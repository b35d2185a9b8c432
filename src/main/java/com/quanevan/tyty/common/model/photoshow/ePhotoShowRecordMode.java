package com.quanevan.tyty.common.model.photoshow;

public enum ePhotoShowRecordMode {
    followReadRecord, continueRecord, pageRecord
}
