package com.quanevan.service.social.model;

public enum eWayCreationType {
    all,
    onlyPaint;

    public static boolean isOnlyPaint(eWayCreationType p0) { // DRAFT method src/pending/java/app/obvarex/PaperSelectFragment.java:286
        return false;
    }
}
