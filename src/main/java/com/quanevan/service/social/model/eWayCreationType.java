package com.quanevan.service.social.model;

public enum eWayCreationType {
    all,
    onlyPaint;
    public static boolean isOnlyPaint(eWayCreationType type) {
        return type == onlyPaint;
    }
}
