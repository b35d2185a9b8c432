package com.quanevan.service.social.model.course;

import java.util.ArrayList;

public class SLectureRemarkArgu {
    public boolean hasUpdTemplate;
    public ArrayList<String> studentIds;
    public String studentId;
    public eDataOper attendType;
    public SLectureRemarkContentArgu record;

    public SLectureRemarkArgu(boolean hasUpdTemplate) {
        this.hasUpdTemplate = hasUpdTemplate;
    }

    public SLectureRemarkArgu(ArrayList<String> studentIds, String studentId, eDataOper attendType, boolean hasUpdTemplate) {
        this.studentIds = studentIds;
        this.studentId = studentId;
        this.attendType = attendType;
        this.hasUpdTemplate = hasUpdTemplate;
    }

    public void setRecord(SLectureRemarkContentArgu record) {
        this.record = record;
    }
}
