package com.quanevan.service.common.model;

public class SFloatRect {
    public String width;
    public String height;
    public String x;
    public String y;
}
