package com.quanevan.service.social.model;

import com.quanevan.service.user.model.eReciteWordStudyType;

import java.util.List;

/**
 * The body that reports a word study session: the plan, the words studied, grasped and got wrong.
 */
public class ReciteWordStudyResultArguBean {
    public ReciteWordStudyResultArgu ReciteWordStudyResultArgu;

    public ReciteWordStudyResultArguBean(ReciteWordStudyResultArgu argu) {
        this.ReciteWordStudyResultArgu = argu;
    }

    public static class ReciteWordStudyResultArgu {
        public String studyPlanId;
        public String groupCode;
        public eReciteWordStudyType wordStudyType;
        public List<String> words;
        public List<String> graspWords;
        public List<String> wrongWords;
        public int reciteWordDur;
    }
}
