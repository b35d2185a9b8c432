package com.quanevan.service.media.model;

import java.util.List;

public class ChineseWordList {
    public String parentId;
    public List<String> words;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setWords(java.util.List<String> words) {
        this.words = words;
    }
}
