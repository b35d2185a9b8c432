package com.quanevan.service.media.model;

public class ChineseWord {
    /** The lesson the word belongs to. */
    public String parentId;
    /** The word's index within its lesson. */
    public int position;
    public String chinesePhonetic;
    public String word;
    public Integer id;
    public String wordDescVoiceUrl;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getChinesePhonetic() {
        return chinesePhonetic;
    }

    public String getWord() {
        return word;
    }

    public Integer getId() {
        return id;
    }

    public String getWordDescVoiceUrl() {
        return wordDescVoiceUrl;
    }
}
