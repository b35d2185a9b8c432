package com.quanevan.service.social.model.answercard;

import java.util.List;

public class SUserAnswerArgu {
    public String questionId;
    public List<String> userAnswer;
}
