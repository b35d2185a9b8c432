package com.quanevan.service.media.model;

public class ChineseWord {
    public Integer parentId;
    public String chinesePhonetic;
    public String word;
    public String id;
    public String wordDescVoiceUrl;

    public Integer getParentId() {
        return parentId;
    }

    public String getChinesePhonetic() {
        return chinesePhonetic;
    }

    public String getWord() {
        return word;
    }

    public String getId() {
        return id;
    }

    public String getWordDescVoiceUrl() {
        return wordDescVoiceUrl;
    }
}
