package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.ServiceResponse;

public class AnswerResultResponse extends ServiceResponse {
    public Object userListAnswer; // DRAFT type None
    public Object rightAnswer; // DRAFT type None
    public int totalSubmit;
    public int rightAnswerNumbers;
    public eQuestionType questionType;
}
