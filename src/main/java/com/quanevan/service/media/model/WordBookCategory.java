package com.quanevan.service.media.model;

public class WordBookCategory {
    public String id;
    public String title;
}
