package com.quanevan.service.ai.model;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;

public class AIScenario implements Serializable {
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
