package com.quanevan.service.common.model;

import java.io.Serializable;

public class SFloatRect implements Serializable {
    public float width;
    public float height;
    public float x;
    public float y;

    public SFloatRect cloneItem() {
        SFloatRect rect = new SFloatRect();
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    public boolean equalsRect(SFloatRect rect) {
        return rect != null && rect.x == x && rect.y == y && rect.width == width && rect.height == height;
    }
}
