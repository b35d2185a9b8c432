package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eHanderResult;
import java.math.BigInteger;
import java.util.List;

public class SConsumePeriod {
    public String lectureSnapshotUrl;
    public eLectureType lectureType;
    public List<?> records;
    public eCourseOpenType openType;
    public boolean hasCourseEnd;
    public eHandleResult handlerResult;
    public String startDate;
    public eLectureStatus lectureStatus;
    public boolean online;
    public String courseTitle;
    public String lectureTitle;
    public String groupName;
    public String teacherName;
    public String endTime;
    public boolean recordVideo;
    public eHanderResult handerResult;
    public String lectureStatusName;
    public eExceedPeriodStatus exceedPeriodStatus;
    public boolean autoConsume;
    public String consumePeriod;
    public String exceedDay;
    public String exceedPeriod;
    public Object startTime;
    public boolean scheduleCourse2School;
    public BigInteger classPeriod;
    public String lectureId;
    public String recordMessage;
    public Object endDate;
    public Object consumePeriodPrice;
    public String formworkCourseId;
    public boolean gratis;
    public boolean canUse;
    public String lessonIndex;

    public String getStartDate() {
        return startDate;
    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    public eLectureStatus getLectureStatus() {
        return lectureStatus;
    }

    public boolean isOnline() {
        return online;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getLectureTitle() {
        return lectureTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean hasRecordVideo() {
        return recordVideo;
    }

    public eHanderResult getHanderResult() {
        return handerResult;
    }

    public String getLectureStatusName() {
        return lectureStatusName;
    }

    public eExceedPeriodStatus getExceedPeriodStatus() {
        return exceedPeriodStatus;
    }

    public boolean isAutoConsume() {
        return autoConsume;
    }

    public String getConsumePeriod() {
        return consumePeriod;
    }

    public String getExceedDay() {
        return exceedDay;
    }

    public String getExceedPeriod() {
        return exceedPeriod;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setAutoConsume(boolean p0) {
        this.autoConsume = p0;
    }

    public void setScheduleCourse2School(boolean p0) {
        this.scheduleCourse2School = p0;
    }

    public void setClassPeriod(BigInteger p0) {
        this.classPeriod = p0;
    }

    public void setLectureId(String p0) {
        this.lectureId = p0;
    }

    public void setConsumePeriod(String p0) {
        this.consumePeriod = p0;
    }

    public void setLectureStatus(eLectureStatus p0) {
        this.lectureStatus = p0;
    }

    public void setRecordMessage(String p0) {
        this.recordMessage = p0;
    }

    public void setExceedPeriod(String p0) {
        this.exceedPeriod = p0;
    }

    public void setExceedPeriodStatus(eExceedPeriodStatus p0) {
        this.exceedPeriodStatus = p0;
    }

    public boolean isScheduleCourse2School() {
        return scheduleCourse2School;
    }

    public BigInteger getClassPeriod() {
        return classPeriod;
    }

    public String getLectureId() {
        return lectureId;
    }

    public String getRecordMessage() {
        return recordMessage;
    }

    public Object getEndDate() {
        return endDate;
    }

    public Object getConsumePeriodPrice() {
        return consumePeriodPrice;
    }

    public String getFormworkCourseId() {
        return formworkCourseId;
    }

    public void setFormworkCourseId(String p0) {
        this.formworkCourseId = p0;
    }

    public void setCourseTitle(String p0) {
        this.courseTitle = p0;
    }

    public void setStartDate(String p0) {
        this.startDate = p0;
    }

    public boolean hasGratis() {
        return gratis;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public String getLessonIndex() {
        return lessonIndex;
    }

    public void setHandlerResult(eHandleResult p0) {
        this.handlerResult = p0;
    }
}
