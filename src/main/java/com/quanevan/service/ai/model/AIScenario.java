package com.quanevan.service.ai.model;

import com.quanevan.service.common.model.eContentType;

public class AIScenario {
    public String id;
    public String title;
    public boolean enabled;
    public eContentType contentType;
    public String snapshotUrl;
    public String briefIntroduction;

    public String getBriefIntroduction() {
        return briefIntroduction;
    }
}
