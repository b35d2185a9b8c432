package com.quanevan.service.media.model;

public class WordBookType {
    public String wordBookType;
    public String title;
    public boolean wordBookCategory;
    public String categorieId;
    public boolean schoolBook;
    public boolean recentlyBook;
    public boolean pepBook;

    public boolean isSchoolBook() {
        return schoolBook;
    }

    public boolean isRecentlyBook() {
        return recentlyBook;
    }

    public boolean isPepBook() {
        return pepBook;
    }
}
