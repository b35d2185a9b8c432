package com.quanevan.service.social.model.answercard;

public class gson_SQuestionArgu {
    public SQuestionArgu QuestionArgu;
}
