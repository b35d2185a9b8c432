package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eHanderResult;
import java.util.List;

public class SConsumePeriod {
    public String lectureSnapshotUrl;
    public eLectureType lectureType;
    public List<SRecord> records;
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
    public String startTime;
    public boolean scheduleCourse2School;
    public String classPeriod;
    public String lectureId;
    public String recordMessage;
    public String endDate;
    public Double consumePeriodPrice;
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

    public String getStartTime() {
        return startTime;
    }

    public void setAutoConsume(boolean autoConsume) {
        this.autoConsume = autoConsume;
    }

    public void setScheduleCourse2School(boolean scheduleCourse2School) {
        this.scheduleCourse2School = scheduleCourse2School;
    }

    public void setClassPeriod(String classPeriod) {
        this.classPeriod = classPeriod;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public void setConsumePeriod(String consumePeriod) {
        this.consumePeriod = consumePeriod;
    }

    public void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public void setRecordMessage(String recordMessage) {
        this.recordMessage = recordMessage;
    }

    public void setExceedPeriod(String exceedPeriod) {
        this.exceedPeriod = exceedPeriod;
    }

    public void setExceedPeriodStatus(eExceedPeriodStatus exceedPeriodStatus) {
        this.exceedPeriodStatus = exceedPeriodStatus;
    }

    public boolean isScheduleCourse2School() {
        return scheduleCourse2School;
    }

    public String getClassPeriod() {
        return classPeriod;
    }

    public String getLectureId() {
        return lectureId;
    }

    public String getRecordMessage() {
        return recordMessage;
    }

    public String getEndDate() {
        return endDate;
    }

    public Double getConsumePeriodPrice() {
        return consumePeriodPrice;
    }

    public String getFormworkCourseId() {
        return formworkCourseId;
    }

    public void setFormworkCourseId(String formworkCourseId) {
        this.formworkCourseId = formworkCourseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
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

    public void setHandlerResult(eHandleResult handlerResult) {
        this.handlerResult = handlerResult;
    }
}
