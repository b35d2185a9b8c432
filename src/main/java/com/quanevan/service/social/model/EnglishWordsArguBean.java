package com.quanevan.service.social.model;

import com.quanevan.service.media.model.Word;
import java.util.List;

public class EnglishWordsArguBean {
    public Object EnglishWordsArgu; // DRAFT type None
    public List<String> excludeWords;

    public EnglishWordsArguBean(List<Word> p0) { // DRAFT ctor
    }

    public EnglishWordsArguBean(String p0, List<String> excludeWords) { // DRAFT ctor
        this.excludeWords = excludeWords;
    }
}
