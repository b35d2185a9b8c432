package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eHanderResult;
import java.util.List;

public class SConsumePeriod {
    public String lessonIndex;
    public String formworkCourseId;
    public Object consumePeriodPrice;
    public Object endDate;
    public String recordMessage;
    public String lectureId;
    public String classPeriod;
    public boolean scheduleCourse2School;
    public boolean autoConsume;
    public Object startTime;
    public String exceedPeriod;
    public String exceedDay;
    public String consumePeriod;
    public eExceedPeriodStatus exceedPeriodStatus;
    public String lectureStatusName;
    public eHanderResult handerResult;
    public String endTime;
    public String teacherName;
    public String groupName;
    public String lectureTitle;
    public String courseTitle;
    public eLectureStatus lectureStatus;
    public String startDate;
    public String lectureSnapshotUrl;
    public eLectureType lectureType;
    public List<?> records;
    public Object openType; // DRAFT type None
    public boolean hasCourseEnd;
    public eHandleResult handlerResult;

    public String getStartDate() {
        return startDate;
    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    public eLectureStatus getLectureStatus() {
        return lectureStatus;
    }

    public boolean isOnline() { // DRAFT method src/pending/java/app/course/manager/WelveViaCellHolder.java:137
        return false;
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

    public boolean hasRecordVideo() { // DRAFT method src/pending/java/app/course/manager/WelveViaCellHolder.java:160
        return false;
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

    public boolean isAutoConsume() { // DRAFT method src/pending/java/app/course/manager/WelveViaCellHolder.java:211
        return false;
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

    public void setClassPeriod(String p0) {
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

    public String getClassPeriod() {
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

    public boolean hasGratis() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/manage/ConsumePeriodListView.java:379
        return false;
    }

    public boolean isCanUse() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/manage/ConsumePeriodListView.java:511
        return false;
    }

    public String getLessonIndex() {
        return lessonIndex;
    }

    public void setHandlerResult(eHandleResult p0) {
        this.handlerResult = p0;
    }
}
