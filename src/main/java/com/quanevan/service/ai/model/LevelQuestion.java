package com.quanevan.service.ai.model;

import java.util.List;

public class LevelQuestion {
    public List<Object> options;
    public String title;
    public String questionType;
    public String desc;
    public String id;
    public static String eAiQuestionType;

    public java.util.List<Object> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public static enum eAiQuestionType {

    }
}
