/*
 * Wraps the study plan id, the noise-word count and the word array under a single field named
 * after the inner type.
 */
package com.quanevan.service.user.model;

public class gson_ReciteWordStudyProgressNoiseWordArgu {

    public gson_ReciteWordStudyProgressNoiseWordArgu(String _planId, String _noiseWordNum, String[] _words) {
        ReciteWordStudyProgressNoiseWordArgu = new ReciteWordStudyProgressNoiseWordArgu(_planId, _noiseWordNum, _words);
    }

    /**
     * A non-static inner class, so each instance holds a reference to the wrapper that created it
     * in the wrapper's constructor.
     */
    public class ReciteWordStudyProgressNoiseWordArgu {

        private String studyPlanId;
        private String noiseWordNum;
        private String[] words;

        public ReciteWordStudyProgressNoiseWordArgu(String _planId, String _noiseWordNum, String[] _words) {
            this.studyPlanId = _planId;
            this.noiseWordNum = _noiseWordNum;
            this.words = _words;
        }
    }

    private ReciteWordStudyProgressNoiseWordArgu ReciteWordStudyProgressNoiseWordArgu;
}
