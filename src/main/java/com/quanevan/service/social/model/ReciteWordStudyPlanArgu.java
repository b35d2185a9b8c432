package com.quanevan.service.social.model;

public class ReciteWordStudyPlanArgu {
    public String courseId;
    public int isStar;

    public ReciteWordStudyPlanArgu(String courseId) {
        this.courseId = courseId;
    }

    public ReciteWordStudyPlanArgu(String courseId, int isStar) {
        this.courseId = courseId;
        this.isStar = isStar;
    }
}
