package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AnswerResultResponse extends ServiceResponse {
    public List<SUserAnswer> userListAnswer;
    public String rightAnswer;
    public int totalSubmit;
    public int rightAnswerNumbers;
    public eQuestionType questionType;
}
