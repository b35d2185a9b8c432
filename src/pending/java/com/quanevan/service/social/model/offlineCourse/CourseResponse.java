package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import java.util.List;

public class CourseResponse extends ServiceResponse {
    public String seriesTitle;
    public String seriesId;
    public String appTitlePhotoUrl;
    public String appBackPhotoUrl;
    public List<CourseResponse.Course> courseList;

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

    public static class Course {
        public Object lessonNumber;
        public String snapshotUrl;
        public String courseTitle;
        public String courseId;
        public String photoUrl;
        public List<CoursePrice> coursePrices;
        public boolean isLock;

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
