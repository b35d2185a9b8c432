package com.quanevan.service.social.model.answercard;

public class Option {
    public String option;
}
