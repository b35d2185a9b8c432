package com.quanevan.service.ai.model;

import java.util.List;

public class SLevelArgu {
    public List<LevelAnswers> answers;

    public void setAnswers(java.util.List<com.quanevan.service.ai.model.LevelAnswers> answers) {
        this.answers = answers;
    }
}
