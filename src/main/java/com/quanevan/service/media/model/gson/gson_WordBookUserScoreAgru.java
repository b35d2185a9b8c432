/*
 * Score payload wrapping one _WordBookUserScoreAgru; the two constructors differ only in whether
 * word is set.
 */
package com.quanevan.service.media.model.gson;

public class gson_WordBookUserScoreAgru {

    public _WordBookUserScoreAgru WordBookUserScoreAgru;

    public class _WordBookUserScoreAgru {
        public String lessonId;
        public String word;
        public int score;
    }

    /**
     * Leaves word null. score is a primitive, so it is always present, and 0 is a real value
     * rather than an absent one.
     */
    public gson_WordBookUserScoreAgru(String lessonId, int score) {
        WordBookUserScoreAgru = new gson_WordBookUserScoreAgru._WordBookUserScoreAgru();
        WordBookUserScoreAgru.lessonId = lessonId;
        WordBookUserScoreAgru.score = score;
    }

    public gson_WordBookUserScoreAgru(String lessonId, String word, int score) {
        WordBookUserScoreAgru = new gson_WordBookUserScoreAgru._WordBookUserScoreAgru();
        WordBookUserScoreAgru.lessonId = lessonId;
        WordBookUserScoreAgru.word = word;
        WordBookUserScoreAgru.score = score;
    }
}
