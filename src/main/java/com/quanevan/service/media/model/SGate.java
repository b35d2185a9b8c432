package com.quanevan.service.media.model;

public class SGate {
    public String wordQuestionUrl;
    public String id;
}
