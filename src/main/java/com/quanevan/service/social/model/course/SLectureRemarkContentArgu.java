package com.quanevan.service.social.model.course;

public class SLectureRemarkContentArgu {

    public void addFromContent(LectureRemarkContent p0) { // DRAFT method src/pending/java/app/course/remark/SmartRemarkDialog.java:537
        
    }

    public void updateFromContent(LectureRemarkContent p0) { // DRAFT method src/pending/java/app/course/remark/SmartRemarkDialog.java:540
        
    }
}
