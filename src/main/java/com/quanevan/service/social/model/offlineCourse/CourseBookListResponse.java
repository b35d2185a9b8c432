package com.quanevan.service.social.model.offlineCourse;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseBookListResponse extends ServiceResponse implements Serializable {
    public String courseTitle;
    public String snapshotUrl;
    public int courseId;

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
        public CourseBookListResponse.Units.CourseLesson courseLesson;
        public eLectureStatus status;
        public String unitId;
        public String bookCoverUrl;
        public CourseBookListResponse.Units units;
        public int unitsSize;

        public int getItemType() {
            return itemType;
        }
    }

    public static class Units implements Serializable {
        public List<CourseBookListResponse.Units.CourseLesson> courseLessons;
        public String id;
        public String title;

        public List<CourseBookListResponse.Units.CourseLesson> getCourseLessons() {
            return courseLessons;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public static class CourseLesson implements Serializable {
            public boolean lock;
            public SourceHelper sourceHelper;
            public String id;
            public String snapshotUrl;
            public String title;
            public String lessonIndex;
            public boolean hasPrepare;
            public String courseId;
            public boolean available;

            public boolean isLock() {
                return lock;
            }

            public SourceHelper getSourceHelper() {
                return sourceHelper;
            }

            public String getId() {
                return id;
            }

            public String getSnapshotUrl() {
                return snapshotUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getLessonIndex() {
                return lessonIndex;
            }

            public boolean getHasPrepare() {
                return hasPrepare;
            }

            public String getCourseId() {
                return courseId;
            }

            public boolean isAvailable() {
                return available;
            }
        }
    }
    public List<Units> units;

    public List<Units> getUnits() {
        return units;
    }

    /**
     * The rows of the book list: the header, then each unit's row followed by its lessons' rows.
     */
    public List<OxfordBookItem> toOxfordBookList(String bookCoverUrl) {
        List<OxfordBookItem> items = new ArrayList<>();
        OxfordBookItem header = new OxfordBookItem();
        header.itemType = 10;
        header.bookCoverUrl = bookCoverUrl;
        items.add(header);
        if (units == null) return items;
        for (Units unit : units) {
            int size = unit.courseLessons == null ? 0 : unit.courseLessons.size();
            OxfordBookItem unitItem = new OxfordBookItem();
            unitItem.itemType = 0;
            unitItem.units = unit;
            unitItem.unitsSize = size;
            unitItem.unitId = unit.id;
            items.add(unitItem);
            for (int i = 0; i < size; i++) {
                OxfordBookItem lessonItem = new OxfordBookItem();
                lessonItem.itemType = 1;
                lessonItem.units = unit;
                lessonItem.unitId = unit.id;
                lessonItem.courseLesson = unit.courseLessons.get(i);
                items.add(lessonItem);
            }
        }
        return items;
    }
}
