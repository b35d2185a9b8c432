package com.quanevan.service.ai.model;

public class LevelAnswers {
    public String answer;
    public boolean id;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(boolean id) {
        this.id = id;
    }
}
