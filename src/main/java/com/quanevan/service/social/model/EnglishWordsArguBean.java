package com.quanevan.service.social.model;

import com.quanevan.service.media.model.Word;

import java.util.List;

/**
 * The body of the word book requests: full words, or word strings under a named key.
 */
public class EnglishWordsArguBean {
    public EnglishWordsArgu EnglishWordsArgu = new EnglishWordsArgu();

    public EnglishWordsArguBean(List<Word> words) {
        EnglishWordsArgu.wordList = words;
    }

    /**
     * The strings go under the given key: "excludeWords", or else "words".
     */
    public EnglishWordsArguBean(String key, List<String> words) {
        if ("excludeWords".equals(key)) {
            EnglishWordsArgu.excludeWords = words;
        } else {
            EnglishWordsArgu.words = words;
        }
    }

    public static class EnglishWordsArgu {
        public List<Word> wordList;
        public List<String> words;
        public List<String> excludeWords;
        public String fromReciteWordType;
    }
}
