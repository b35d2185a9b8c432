package com.quanevan.service.social.model;

public class ReciteWordStudyPlanArgu {
    public String courseId;
    public int lessonSort;
    public int isStar;
    /** Whether the study plan recites the words (1) or not (0). */
    public int recite;

    public ReciteWordStudyPlanArgu(String courseId) {
        this.courseId = courseId;
    }

    public ReciteWordStudyPlanArgu(String courseId, int recite) {
        this.courseId = courseId;
        this.recite = recite;
    }

    public ReciteWordStudyPlanArgu(int lessonSort, int isStar) {
        this.lessonSort = lessonSort;
        this.isStar = isStar;
    }
}
