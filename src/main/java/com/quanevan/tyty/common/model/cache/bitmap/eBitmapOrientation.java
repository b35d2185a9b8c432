package com.quanevan.tyty.common.model.cache.bitmap;

/**
 * How far a page's image is turned clockwise; getValue() is the angle in degrees, the form the comment
 * parameters keep it in.
 */
public enum eBitmapOrientation {
    Rotate0(0), Rotate90(90), Rotate180(180), Rotate270(270);

    private final int value;

    eBitmapOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The orientation of the given angle (any multiple of 90, negative ones too). */
    public static eBitmapOrientation fromValue(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        for (eBitmapOrientation orientation : values()) {
            if (orientation.value == normalized) {
                return orientation;
            }
        }
        return Rotate0;
    }
}
