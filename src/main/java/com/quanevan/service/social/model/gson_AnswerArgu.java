/*
 * Wraps an SElmAnswer in a field named AnswerArgu for a request body.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.SElmAnswer;

public class gson_AnswerArgu {
    public SElmAnswer AnswerArgu;

    public gson_AnswerArgu(SElmAnswer s){
        AnswerArgu = s;
    }
}
