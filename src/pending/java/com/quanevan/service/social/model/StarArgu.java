package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class StarArgu {

    public static SStarArgu createDictation(String p0, eContentType p1) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/LearnWord/DictationAchievementActivity.java:331
        return null;
    }
}
