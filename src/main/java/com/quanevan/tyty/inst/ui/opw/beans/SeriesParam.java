package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.social.model.offlineCourse.CourseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The course series a course list screen opens: its id, title and pictures, and its courses.
 * Passed as the Serializable extra "seriesParam".
 */
public class SeriesParam implements Serializable {

    private final String seriesId;
    private final String appTitlePhotoUrl;
    private final String appBackPhotoUrl;
    private final List<CourseResponse.Course> courseList;
    private String seriesTitle;

    public SeriesParam(String seriesId, String appTitlePhotoUrl, String appBackPhotoUrl, List<CourseResponse.Course> courseList) {
        this.seriesId = seriesId;
        this.appTitlePhotoUrl = appTitlePhotoUrl;
        this.appBackPhotoUrl = appBackPhotoUrl;
        this.courseList = courseList;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getAppTitlePhotoUrl() {
        return appTitlePhotoUrl;
    }

    public String getAppBackPhotoUrl() {
        return appBackPhotoUrl;
    }

    public List<CourseResponse.Course> getCourseList() {
        return courseList;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }
}
