package com.quanevan.service.social.model.course;

import java.util.ArrayList;

public class SLectureRemarkArgu {
    public SLectureRemarkContentArgu record;
    public boolean isHasAllRemark;
    public eDataOper attendType;
    public String studentId;
    public ArrayList<String> studentIds;
    public boolean hasUpdTemplate;

    public SLectureRemarkArgu(boolean hasUpdTemplate) {
        this.hasUpdTemplate = hasUpdTemplate;
    }

    public SLectureRemarkArgu(ArrayList<String> studentIds, String studentId, eDataOper attendType, boolean isHasAllRemark) {
        this.studentIds = studentIds;
        this.studentId = studentId;
        this.attendType = attendType;
        this.isHasAllRemark = isHasAllRemark;
    }

    public void setRecord(SLectureRemarkContentArgu p0) {
        this.record = p0;
    }
}
