package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class QuestionArgu {
    public String contentId;
    public eContentType contentType;
    public String questionUrl;
    public String questionId;
    public eQuestionType questionType;
}
