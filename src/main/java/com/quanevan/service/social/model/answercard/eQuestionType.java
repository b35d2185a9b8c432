package com.quanevan.service.social.model.answercard;

public enum eQuestionType {
    singleChoice,
    multipleChoice,
    judgement;
}
