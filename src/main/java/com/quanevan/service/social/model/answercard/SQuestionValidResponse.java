package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.ServiceResponse;

public class SQuestionValidResponse extends ServiceResponse {
    public boolean hasQuestion;
}
