package com.quanevan.service.ai.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** One line of a recorded dialogue; lines sort by their index in the dialogue, as the scenario's lines do. */
public class DialogueItemInfo implements MultiItemEntity, Comparable<DialogueItemInfo> {
    public int index;
    public boolean sceneSwitching;
    public String desc;
    public String translate;
    public int duration;
    public String audioLocalUrl;
    public String photourl;
    public String original;
    public String nickname;
    public String audioUrl;
    public boolean mine;
    public List<SScenario.ContentResourcesList> scenarioContentResourcesList;

    /** The row's type in DialogueDetialAdapter: the scenario description, a scene change, a line sent or received. */
    @Override
    public int getItemType() {
        if (sceneSwitching) {
            return desc != null ? 17 : 15;
        }
        return mine ? 12 : 11;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getOriginal() {
        return original;
    }

    public String getTranslate() {
        return translate;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAudioLocalUrl() {
        return audioLocalUrl;
    }

    public void setAudioLocalUrl(String audioLocalUrl) {
        this.audioLocalUrl = audioLocalUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean isMine() {
        return mine;
    }

    public int getDuration() {
        return duration;
    }

    public List<SScenario.ContentResourcesList> getScenarioContentResourcesList() {
        return scenarioContentResourcesList;
    }

    @Override
    public int compareTo(DialogueItemInfo other) {
        return Integer.compare(index, other.index);
    }
}
