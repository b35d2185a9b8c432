package com.quanevan.tyty.common.ui.activitystarter;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;

import java.io.Serializable;

/**
 * What the crown (result) screen is opened with, as a JSON intent extra: the kind of result, the score
 * shown, the crown level, and for an AI dialogue the dialogue, its record and its content.
 */
public class CrownParament implements Serializable {
    public enum CrownType {
        aiDialogue
    }

    public CrownType crownType;
    public String score;
    public eSCoreType scoreType;
    /** Index of the crown picture; the screen falls back to 0 outside its pictures. */
    public int crownLevel;
    public boolean needStar;
    public boolean showReward;
    public String dialogueId;
    public String recordId;
    public String contentId;
    public eContentType contentType;
    public boolean isAiDialogue;

    public CrownParament() {
    }

    public CrownParament(CrownType crownType, String score) {
        this.crownType = crownType;
        this.score = score;
    }
}
