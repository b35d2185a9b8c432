package com.quanevan.tyty.inst.ui.Oxford;

import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.eOpenMode;

import java.io.Serializable;

/**
 * The lesson a module list opens: where it stands in its series, course and unit, and, when it
 * is opened from a task or a lecture, that task's title, status, deadline and open mode.
 */
public class ModuleParam implements Serializable {

    private final String seriesId;
    private final String seriesTitle;
    private final String courseId;
    private final String unitId;
    private final String lessonId;
    private String courseTitle;
    private String lectureTitle;
    private eLectureStatus lectureStatus;
    private eOpenMode openMode;
    private String taskId;
    private String endDate;

    public ModuleParam(String seriesId, String seriesTitle, String courseId, String unitId, String lessonId) {
        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
        this.courseId = courseId;
        this.unitId = unitId;
        this.lessonId = lessonId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getLectureTitle() {
        return lectureTitle;
    }

    public void setLectureTitle(String lectureTitle) {
        this.lectureTitle = lectureTitle;
    }

    public eLectureStatus getLectureStatus() {
        return lectureStatus;
    }

    public void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public eOpenMode getOpenMode() {
        return openMode;
    }

    public void setOpenMode(eOpenMode openMode) {
        this.openMode = openMode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
