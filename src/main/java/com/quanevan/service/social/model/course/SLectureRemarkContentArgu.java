package com.quanevan.service.social.model.course;

import java.util.List;

public class SLectureRemarkContentArgu {
    public String recordId;
    public String lectureId;
    public String studentId;
    public String content;
    public String templateId;
    public int evaluateFlower;
    public List<SRemarkTemplate.VdoingsBean> vdoings;
    public List<MediaItem> mediaContent;
    public List<String> rmMediaIds;

    /**
     * The record of a new remark, taken from the edited content.
     */
    public void addFromContent(LectureRemarkContent remark) {
        lectureId = remark.lectureId;
        studentId = remark.studentId;
        content = remark.content;
        templateId = remark.templateId;
        evaluateFlower = remark.evaluateFlower;
        vdoings = remark.vdoings;
        mediaContent = remark.mediaContent;
    }

    /**
     * The record of an edited remark: as a new one, plus its id and the media removed from it.
     */
    public void updateFromContent(LectureRemarkContent remark) {
        addFromContent(remark);
        recordId = remark.recordId;
        rmMediaIds = remark.rmMediaIds;
    }
}
