package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ChineseWordsResponse extends ServiceResponse {
    public List<ChineseWordbook> words;

    public java.util.List<ChineseWordbook> getWords() {
        return words;
    }
}
