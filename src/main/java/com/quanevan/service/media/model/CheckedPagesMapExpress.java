package com.quanevan.service.media.model;

public class CheckedPagesMapExpress {
    public String map;

    public String getMap() {
        return map;
    }
}
