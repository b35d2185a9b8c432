package com.quanevan.service.media.model.gson;

public class gson_MediaBase {
    public com.quanevan.service.media.model.SMediaBase MediaBase;
}
