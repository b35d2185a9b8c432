package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class StarArgu {
    public static SStarArgu createDictation(String contentId, eContentType contentType) {
        return new SStarArgu("Dictation", contentId, contentType, false);
    }
}
