package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.ServiceResponse;

public class SUserAnswerResponse extends ServiceResponse {
    public SUserAnswer userAnswer;
}
