package com.quanevan.service.social.model.offlineCourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import java.io.Serializable;
import java.util.List;

public class CourseBookListResponse extends ServiceResponse implements Serializable {
    public int courseId;
    public String snapshotUrl;
    public String courseTitle;

    public List<CourseBookListResponse.Units> getUnits() {
        return Units;
    }

    public List<CourseBookListResponse.OxfordBookItem> toOxfordBookList(Object p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/Oxford/OxfordBookListActivity.java:179
        return null;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public int getCourseId() {
        return courseId;
    }

    public static class OxfordBookItem implements MultiItemEntity, Serializable {
        public int itemType;
        public Object courseLesson; // DRAFT type None
        public eLectureStatus status;
        public String unitId;
        public String bookCoverUrl;
        public Object units; // DRAFT type None
        public Object unitsSize; // DRAFT type None

        public int getItemType() {
            return itemType;
        }
    }

    public static class Units implements Serializable {
        public String title;
        public Object id;
        public List<CourseBookListResponse.Units.CourseLesson> courseLessons;

        public List<CourseBookListResponse.Units.CourseLesson> getCourseLessons() {
            return courseLessons;
        }

        public Object getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public static class CourseLesson { // DRAFT nested
        }
    }
}
