package com.quanevan.service.ai.model;

import java.util.List;

public class LevelQuestion {
    public List<String> options;
    public String title;
    public eAiQuestionType questionType;
    public String desc;
    public String id;

    public List<String> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public eAiQuestionType getQuestionType() {
        return questionType;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    /** birthday asks for a date; base and difficulty offer the options. */
    public enum eAiQuestionType {
        birthday,
        base,
        difficulty
    }
}
