package com.quanevan.service.media.model.evaluate;

public enum eEvaluateOrigin {
    iflytek
}
