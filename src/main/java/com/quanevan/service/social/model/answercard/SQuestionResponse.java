package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.ServiceResponse;

public class SQuestionResponse extends ServiceResponse {
    public SQuestion question;
}
