package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SShareCountArgu {

    public static SShareCountArgu createShareContent(String p0, eContentType p1, String p2, String p3, String p4) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/UpdateShareCount.java:143
        return null;
    }

    public static SShareCountArgu createShareLesson(String p0, String p1, String p2, String p3) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/UpdateShareCount.java:159
        return null;
    }

    public static SShareCountArgu createSharePunchCard(boolean p0, String p1, eContentType p2, String p3, String p4, String p5) { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/UpdateShareCount.java:172
        return null;
    }
}
