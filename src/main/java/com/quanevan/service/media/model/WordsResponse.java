/*
 * Extends ServiceResponse with gate type, gate id, a question URL and the list of words.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class WordsResponse extends ServiceResponse {
    public String gateType;
    public String gateId;
    public String wordQuestionUrl;

    public List<Word> words;

}
