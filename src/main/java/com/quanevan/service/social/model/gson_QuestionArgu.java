package com.quanevan.service.social.model;

public class gson_QuestionArgu {
    public QuestionArgu QuestionArgu;
}
