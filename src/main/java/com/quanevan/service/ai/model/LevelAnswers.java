package com.quanevan.service.ai.model;

public class LevelAnswers {
    public String answer;
    public String id;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(String id) {
        this.id = id;
    }
}
