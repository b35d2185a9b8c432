package com.quanevan.service.media.model;

public class WordBookCategory {
    public boolean id;
    public String title;
}
