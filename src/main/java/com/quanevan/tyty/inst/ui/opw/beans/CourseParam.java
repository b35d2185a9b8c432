package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;

import java.io.Serializable;

/**
 * What a course outline or book list screen opens with: the course, its background picture, the
 * class it is taught to and its book list; the series when the course belongs to one. Passed as
 * the Serializable extra "courseParam".
 */
public class CourseParam implements Serializable {

    private final String courseId;
    private final String backgroundPhotoUrl;
    private final SGroupInfo groupInfo;
    private final CourseBookListResponse response;
    private String courseTitle;
    private String seriesId;
    private String seriesTitle;
    private String seriesCoverUrl;

    public CourseParam(String courseId, String backgroundPhotoUrl, SGroupInfo groupInfo, CourseBookListResponse response) {
        this.courseId = courseId;
        this.backgroundPhotoUrl = backgroundPhotoUrl;
        this.groupInfo = groupInfo;
        this.response = response;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getBackgroundPhotoUrl() {
        return backgroundPhotoUrl;
    }

    public SGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public CourseBookListResponse getResponse() {
        return response;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setSeriesCoverUrl(String seriesCoverUrl) {
        this.seriesCoverUrl = seriesCoverUrl;
    }

    /** The series cover, or the background picture when none was set. */
    public String getSeriesCoverUrl() {
        return seriesCoverUrl != null ? seriesCoverUrl : backgroundPhotoUrl;
    }
}
