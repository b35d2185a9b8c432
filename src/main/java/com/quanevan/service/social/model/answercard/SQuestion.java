package com.quanevan.service.social.model.answercard;

import java.util.List;

public class SQuestion {
    public String questionId;
    public List<String> answer;
    public eQuestionType questionType;
    public List<?> items;
}
