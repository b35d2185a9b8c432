package com.quanevan.service.media.model;

public class NgActiveCodeInfo {
    public String type;
    public eActiveType activeType;
}
