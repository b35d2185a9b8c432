package com.quanevan.service.social.model;

public class ReciteWordStudyPlanArgu {
    public String courseId;
    public int lessonSort;
    public int isStar;

    public ReciteWordStudyPlanArgu(String courseId) {
        this.courseId = courseId;
    }

    public ReciteWordStudyPlanArgu(int lessonSort, int isStar) {
        this.lessonSort = lessonSort;
        this.isStar = isStar;
    }
}
