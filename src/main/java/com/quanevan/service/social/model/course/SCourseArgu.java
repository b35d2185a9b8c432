package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import java.io.Serializable;
import java.util.List;

public class SCourseArgu implements IClassHourCommodity, ICoursePair, Serializable {
    public String seriesId;
    public String id;
    public eLectureType lectureType;
    public String snapshotUrl;
    public int number;
    public List<CoursePrice> coursePrices;
    public String title;
    public String creator;
    public eCourseOpenType openType;
    public String appBackPhotoUrl;
    public List<CoursePrice> insertCoursePrices;
    public List<CoursePrice> updateCoursePrices;
    public List<SCourseArgu.CoursePricesId> deleteCoursePrices;
    public String desc;
    public boolean isSwitchStudent;
    public List<SGroupInfo> groups;
    public List<SCourseOrder.ClassOrderPeriodsBean> classOrderPeriods;
    public String courseEndDate;
    public String availablePeriod;
    public String availableDay;
    public String exceedPeriod;
    public String exceedDay;
    public boolean hasCourseEnd;
    public List<SCourseArgu.Period> residueNumberList;
    public eArrangeTimeType arrangeTimeType;
    public List<SLecture> lectureArr;
    public String creatorId;
    public boolean hasLiveBroadcast;
    public boolean hasGratis;
    public boolean canBatchSelect;
    public List<ArrangeTime> arrangeTimes;
    public String releaseId;
    public String startDate;
    public String instId;
    public boolean fixPriced;
    public boolean available;
    public boolean canUse;
    public eGoodsSourceType courseGoodsType;
    public boolean enable;
    public boolean deleted;
    public List<?> cardCourseList;
    public eLectureType loadLectureType;

    public boolean isFixPriced() {
        return fixPriced;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public eGoodsSourceType getCourseGoodsType() {
        return courseGoodsType;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public List<?> getCardCourseList() {
        return cardCourseList;
    }

    public boolean hasCoursePrices() {
        return coursePrices != null && !coursePrices.isEmpty();
    }

    public void setFixPriced(boolean fixPriced) {
        this.fixPriced = fixPriced;
    }

    public eLectureType getLoadLectureType() {
        return loadLectureType;
    }

    public static class CoursePricesId implements Serializable {
        public String id;

        public CoursePricesId(String id) {
            this.id = id;
        }
    }

    public static class Period implements Serializable {
        public String courseId;
    }
    public String commodityMapId;

    public String getCommodityId() {
        return id;
    }

    public eGoodsSourceType getCommoditySourceType() {
        return courseGoodsType;
    }

    /**
     * The course argument of a course of a smart classroom (wisdom) series.
     */
    public static SCourseArgu createWisdom(CourseResponse.Course course) {
        SCourseArgu argu = new SCourseArgu();
        argu.id = course.courseId;
        argu.title = course.courseTitle;
        argu.snapshotUrl = course.snapshotUrl;
        argu.coursePrices = course.coursePrices;
        argu.lectureType = eLectureType.smartClassroom;
        return argu;
    }

    /**
     * Without a map id, the course's own id, so that courses stay apart in a sale and its picker; "null" without
     * either: the key the payment screen looks a line with no course up by.
     */
    public String getCommodityMapId() {
        return commodityMapId != null ? commodityMapId : String.valueOf(id);
    }

    public String getCommodityTitle() {
        return title;
    }

    public List<CoursePrice> getCommodityPrices() {
        return coursePrices;
    }

    public String getCourseTitle() {
        return title;
    }
}
