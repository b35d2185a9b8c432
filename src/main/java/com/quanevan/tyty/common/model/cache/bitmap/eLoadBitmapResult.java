package com.quanevan.tyty.common.model.cache.bitmap;

public enum eLoadBitmapResult {
    success, outofmemory, invalidfile, exception, canceld
}
