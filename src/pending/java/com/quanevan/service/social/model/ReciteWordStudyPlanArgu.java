package com.quanevan.service.social.model;

public class ReciteWordStudyPlanArgu {
    public int isStar;
    public String lessonSort;
    public String courseId;

    public ReciteWordStudyPlanArgu(String courseId) {
        this.courseId = courseId;
    }

    public ReciteWordStudyPlanArgu(String lessonSort, int isStar) {
        this.lessonSort = lessonSort;
        this.isStar = isStar;
    }
}
