package com.quanevan.service.ai.model;

import java.util.List;

public class DialogueItemInfo {
    public boolean sceneSwitching;
    public String desc;
    public String translate;
    public int duration;
    public String audioLocalUrl;
    public int itemType;
    public String photourl;
    public String original;
    public String nickname;
    public String audioUrl;
    public boolean mine;
    public List<Object> scenarioContentResourcesList;

    public int getItemType() {
        return itemType;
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

    public java.util.List<Object> getScenarioContentResourcesList() {
        return scenarioContentResourcesList;
    }
}
