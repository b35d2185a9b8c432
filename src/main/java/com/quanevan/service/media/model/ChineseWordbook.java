package com.quanevan.service.media.model;

import java.util.List;

public class ChineseWordbook {
    public boolean expanded;
    public List<Object> chineseWords;
    public String lessonId;
    public int position;

    public boolean isExpanded() {
        return expanded;
    }

    public java.util.List<Object> getChineseWords() {
        return chineseWords;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The word list shown under this book when it is expanded. */
    public List<ChineseWordList> subItems;

    public void addSubItem(ChineseWordList item) {
        if (subItems == null) {
            subItems = new java.util.ArrayList<>();
        }
        subItems.add(item);
    }
}
