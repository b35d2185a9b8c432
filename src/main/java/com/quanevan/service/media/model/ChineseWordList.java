package com.quanevan.service.media.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** The words of one lesson, shown as one row (type 1) under its ChineseWordbook. */
public class ChineseWordList implements MultiItemEntity {
    public static final int TYPE_WORDS = 1;

    public String parentId;
    public List<ChineseWord> words;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<ChineseWord> getWords() {
        return words;
    }

    public void setWords(List<ChineseWord> words) {
        this.words = words;
    }

    @Override
    public int getItemType() {
        return TYPE_WORDS;
    }
}
