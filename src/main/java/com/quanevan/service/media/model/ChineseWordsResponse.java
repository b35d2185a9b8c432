package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ChineseWordsResponse extends ServiceResponse {
    public List<String> words;

    public java.util.List<String> getWords() {
        return words;
    }
}
