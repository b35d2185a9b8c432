package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import java.io.Serializable;
import java.util.List;

public class CourseResponse extends ServiceResponse {
    public List<CourseResponse.Course> courseList;
    public String appBackPhotoUrl;
    public String appTitlePhotoUrl;
    public String seriesId;
    public String seriesTitle;

    public List<CourseResponse.Course> getCourseList() {
        return courseList;
    }

    public String getAppBackPhotoUrl() {
        return appBackPhotoUrl;
    }

    public String getAppTitlePhotoUrl() {
        return appTitlePhotoUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public static class Course implements Serializable {
        public boolean isLock;
        public List<CoursePrice> coursePrices;
        public String photoUrl;
        public String courseId;
        public String courseTitle;
        public String snapshotUrl;
        public Object lessonNumber;

        public List<CoursePrice> getCoursePrices() {
            return coursePrices;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getSnapshotUrl() {
            return snapshotUrl;
        }

        public Object getLessonNumber() {
            return lessonNumber;
        }
    }
}
