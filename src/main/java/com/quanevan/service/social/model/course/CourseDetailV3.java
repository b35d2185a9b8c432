package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;
import java.math.BigDecimal;
import java.util.List;

public class CourseDetailV3 extends ServiceResponse {
    public LectureDetail lectureDetail;
    public CourseDetail courseDetail;

    public LectureDetail getLectureDetail() {
        return lectureDetail;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

    /**
     * The lecture shown by the course detail screen.
     */
    public static class LectureDetail {
        public long id;
        public String title;
        public String courseId;
        public String courseTitle;
        public String description;
        public String snapshotUrl;
        public eLectureType lectureType;
        public eCourseOpenType openType;
        public eAssignType assignType;
        public eArrangeTimeType arrangeTimeType;
        public List<ArrangeTime> arrangeTimes;
        public String startTime;
        public String endTime;
        public String startDateTime;
        public String lessonIndex;
        public BigDecimal classPeriod;
        public String groupId;
        public List<String> groupIds;
        public String groupName;
        public SLecture.CourseClassInfo classInfo;
        public SUser teacher;
        public SUser assistant;
        public boolean needRecord;
        public boolean isRecordVideo;
        public eResolution resolution;
        public eClassColorType classColorType;
        public eClassLayoutType classLayoutType;
        public boolean isOnline;
        public boolean isOffline;

        public eArrangeTimeType getArrangeTimeType() {
            return arrangeTimeType;
        }

        public boolean isSeriesCourses() {
            return openType == eCourseOpenType.seriesCourses;
        }

        public boolean hasRecordVideo() {
            return isRecordVideo;
        }
    }

    /**
     * The course of that lecture.
     */
    public static class CourseDetail {
        public eArrangeTimeType arrangeTimeType;
        public List<ArrangeTime> arrangeTimes;
        public List<Long> lecturesIds;
    }
}
