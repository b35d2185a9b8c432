package com.quanevan.service.social.model.course;

import java.util.ArrayList;
import java.util.List;

public class LectureRemarkContent {
    public List<SRemarkTemplate.VdoingsBean> vdoings;
    public String content;
    public ArrayList<String> studentIds;
    public String studentId;
    public eDataOper attendType;
    public boolean isHasAllRemark;
    public boolean hasUpdTemplate;
    public String studentName;
    public String lectureId;
    public ArrayList<Object> mediaContent;
    public String templateId;
    public String templateTitle;
    public int evaluateFlower;
    public String recordId;
    public String courseTitle;
    public int lessonIndex;
    public String teacherName;
    public Object rmMediaIds;

    public void setVdoings(List<SRemarkTemplate.VdoingsBean> p0) {
        this.vdoings = p0;
    }

    public boolean emptyVdoing() { // DRAFT method src/pending/java/app/course/remark/SmartRemarkDialog.java:365
        return false;
    }

    public void encodeContent() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkDetailDelegate.java:187
        
    }

    public Object getRmMediaIds() {
        return rmMediaIds;
    }

    public String decodeContent() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkDetailDelegate.java:298
        return null;
    }

    public void initTempMediaIds() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkDetailDelegate.java:299
        
    }

    public void copyServerFlower() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkDetailDelegate.java:300
        
    }

    public List<MediaItem> getFile(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkDetailDelegate.java:303
        return null;
    }

    public boolean canSendFlowerInEditRemark() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkPresenter.java:909
        return false;
    }
}
