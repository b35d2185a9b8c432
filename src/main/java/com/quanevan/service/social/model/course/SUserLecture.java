/*
 * Records one user's attendance against a lecture: times, status, consumed and exceeded periods,
 * leave and extension data, and who handled it. Several getters fall back to the embedded lecture
 * when this record's own value is missing, so id, times and status come from the lecture unless
 * overridden here. Those fallbacks dereference lecture and need it set. The V2 period getters
 * replace a null amount with zero and store it, while the plain getters return the raw value,
 * which may be null.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import com.quanevan.service.user.model.SUser;

import java.math.BigDecimal;

public class SUserLecture {
    private long id;

    public SLecture lecture;//课程信息

    private String startTime;

    private String endTime;

    private SUser user;//用户信息

    private eLectureStatus lectureStatus;//课程状态

    private boolean deleted;//是否删除

    private String latestStartDate;//最新上课日期

    private String comment;

    private String recordId;

    private BigDecimal consumedPeriod;//消耗课时

    private BigDecimal exceedPeriod;//超出课时

    /**
     * Public, and also reached through isHasCourseEnd and setHasCourseEnd; both paths use the same
     * field.
     */
    public boolean hasCourseEnd;

    private eExceedPeriodStatus exceedPeriodStatus;//超出课时报警状态

    private eTeacherType teacherType;//上课老师类型

    private SUser operatorUser;//操作人

    private Long absentId;//请假id

    private Long extraId;//假期延伸 id

    private eLectureStatus extraLectureStatus; //假期延伸课程 状态

    private boolean inValid;//条目是否置为无效

    private boolean autoConsume;//条目是否自动消课

    private eHandleResult handerResult;//假期延伸处理结果

    private BigDecimal avaiablePeriod;//可用课时

    private String expensesPrice; // 打赏价格

    private LeaveChildBean leaveRecord;

    private BigDecimal extraConsumedPeriod; //假期延伸消课时长

    /**
     * On the first call with no value, stores a zero, so later calls and getConsumedPeriod return
     * that same zero instead of null.
     */
    public BigDecimal getConsumedPeriodV2() {
        if ( consumedPeriod == null){
            consumedPeriod = new BigDecimal("0");
        }
        return consumedPeriod;
    }


    /**
     * Same lazy zero as getConsumedPeriodV2, applied to exceedPeriod.
     */
    public BigDecimal getExceedPeriodV2() {
        if ( exceedPeriod == null){
            exceedPeriod = new BigDecimal("0");
        }
        return exceedPeriod;
    }

    /**
     * Boxed Long, so null means no leave id, and unboxing it into a long would throw.
     */
    public Long getAbsentId() {
        return absentId;
    }

    public BigDecimal getAvaiablePeriod() {
        return avaiablePeriod;
    }

    public String getComment() {
        return comment;
    }

    public BigDecimal getConsumedPeriod() {
        return consumedPeriod;
    }

    /**
     * A null or empty end time falls back to lecture.endTime; if lecture is also null, that path
     * throws NullPointerException.
     */
    public String getEndTime() {
        return TextUtils.isEmpty(endTime)?lecture.endTime:endTime;
    }

    public BigDecimal getExceedPeriod() {
        return exceedPeriod;
    }

    public eExceedPeriodStatus getExceedPeriodStatus() {
        return exceedPeriodStatus;
    }

    public String getExpensesPrice() {
        return expensesPrice;
    }

    public Long getExtraId() {
        return extraId;
    }

    public eHandleResult getHanderResult() {
        return handerResult;
    }

    /**
     * An id of 0 is read as unset and yields lecture.id; a nonzero id is returned as is.
     */
    public long getId() {
        return id==0?lecture.id:id;
    }

    public String getLatestStartDate() {
        return latestStartDate;
    }

    public SLecture getLecture() {
        return lecture;
    }

    /**
     * A null status falls back to the lecture's status, which may itself be null.
     */
    public eLectureStatus getLectureStatus() {
        return lectureStatus==null?lecture.lectureStatus:lectureStatus;
    }

    public SUser getOperatorUser() {
        return operatorUser;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Same fallback as getEndTime: a null or empty value uses lecture.startTime.
     */
    public String getStartTime() {
        return TextUtils.isEmpty(startTime)? lecture.startTime:startTime;
    }

    public eTeacherType getTeacherType() {
        return teacherType;
    }

    public SUser getUser() {
        return user;
    }

    public boolean isAutoConsume() {
        return autoConsume;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isInValid() {
        return inValid;
    }

    public void setAbsentId(Long absentId) {
        this.absentId = absentId;
    }

    public void setAutoConsume(boolean autoConsume) {
        this.autoConsume = autoConsume;
    }

    public void setAvaiablePeriod(BigDecimal avaiablePeriod) {
        this.avaiablePeriod = avaiablePeriod;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Takes text such as "2.5" and parses it into a BigDecimal. Null or non-numeric text throws
     * and leaves the old value.
     */
    public void setConsumedPeriod(String consumedPeriod) {
        this.consumedPeriod = new BigDecimal(consumedPeriod);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Unlike setConsumedPeriod, this takes a BigDecimal directly, so null is accepted, and
     * getExceedPeriodV2 later turns it into zero.
     */
    public void setExceedPeriod(BigDecimal exceedPeriod) {
        this.exceedPeriod = exceedPeriod;
    }

    public void setExceedPeriodStatus(eExceedPeriodStatus exceedPeriodStatus) {
        this.exceedPeriodStatus = exceedPeriodStatus;
    }

    public void setExpensesPrice(String expensesPrice) {
        this.expensesPrice = expensesPrice;
    }

    public void setExtraId(Long extraId) {
        this.extraId = extraId;
    }

    public void setHanderResult(eHandleResult handerResult) {
        this.handerResult = handerResult;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInValid(boolean inValid) {
        this.inValid = inValid;
    }

    public void setLatestStartDate(String latestStartDate) {
        this.latestStartDate = latestStartDate;
    }

    public void setLecture(SLecture lecture) {
        this.lecture = lecture;
    }

    public void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public void setOperatorUser(SUser operatorUser) {
        this.operatorUser = operatorUser;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTeacherType(eTeacherType teacherType) {
        this.teacherType = teacherType;
    }

    public void setUser(SUser user) {
        this.user = user;
    }

    public BigDecimal getExtraConsumedPeriod() {
        return extraConsumedPeriod;
    }

    public void setExtraConsumedPeriod(BigDecimal extraConsumedPeriod) {
        this.extraConsumedPeriod = extraConsumedPeriod;
    }
    public eLectureStatus getExtraLectureStatus() {
        return extraLectureStatus;
    }

    public void setExtraLectureStatus(eLectureStatus extraLectureStatus) {
        this.extraLectureStatus = extraLectureStatus;
    }

    public LeaveChildBean getLeaveRecord() {
        return leaveRecord;
    }

    public void setLeaveRecord(LeaveChildBean leaveRecord) {
        this.leaveRecord = leaveRecord;
    }

    public boolean isHasCourseEnd() {
        return hasCourseEnd;
    }

    public void setHasCourseEnd(boolean hasCourseEnd) {
        this.hasCourseEnd = hasCourseEnd;
    }
}
