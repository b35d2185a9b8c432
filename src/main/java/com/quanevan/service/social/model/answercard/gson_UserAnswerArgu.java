package com.quanevan.service.social.model.answercard;

public class gson_UserAnswerArgu {
    public SUserAnswerArgu UserAnswerArgu;
}
