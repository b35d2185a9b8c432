package com.quanevan.service.media.model;

public class WordbookMainMenu {
    public String wordBookMenuType;
    public String iconUrl;
    public String title;
}
