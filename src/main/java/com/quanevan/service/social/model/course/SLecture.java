/*
 * Holds one scheduled lecture as a mutable bean: its time slot, course and class info, staff,
 * attendance counts, records and v2 room, plus helpers that classify it and reason about its start
 * time. The lecture-type checks read only lectureType, and the status checks read only
 * lectureStatus. Start-time handling runs from isStartTime through checkTimeBeforeJump. That
 * method accepts a full date-time in startTime, or else builds one from the date in startDateTime
 * and the time of day in startTime via getCombinationDateTime. string2Calendar and calander2String
 * parse and format in the app time zone, and class periods are BigDecimal values that read as zero
 * when unset.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.DateUtils2;

public class SLecture implements Serializable {
    public long id;
    public String weekday;
    public String startTime;
    public String duration;
    public String endTime;
    public long lectureId;
    public eAssignType assignType;
    public boolean isDot;
    public eDotType dotType;
    public String courseId;
    /**
     * {@link CourseClassInfo}
     */
    public CourseClassInfo classInfo;
    public String courseTitle;
    public String title;
    public eLectureStatus lectureStatus;
    public String description;
    public String course;
    public int sdutentNumber;
    public String absentNumber;
    public String leaveNumber;
    public eClassColorType classColorType;
    public eClassLayoutType classLayoutType;
    /**
     * Total class period; it may stay null. getTotalClassPeriod returns it as is, while
     * getTotalClassPeriodWithoutZero treats null as zero.
     */
    private BigDecimal totalClassPeriod;
    private LeaveChildBean leaveRecord;
    /**
     * Per-lecture class period, set from text by setClassPeriod and filled lazily with 0.00 by
     * getClassPeriod.
     */
    private BigDecimal classPeriod;

    public String leaveDuration;

    private eLectureRollCallStatus rollCallStatus;

    public eLectureStatus lectureUserStatus;

    /**
     * Layout defaults to top; the other fields start at Java defaults.
     */
    public SLecture(){
        this.classLayoutType = eClassLayoutType.top;
    }

    public String groupId;
    public List<String> groupIds;
    public String groupName;
    public List<String> groupNameList;
    public String groupTitle;
    public String lessonCoverUrl;
    public String lessonId;
    public String lessonIndex;

    public int attendanceNumber;
    public int finishStudentNum;
    public int unFinishStudentNum;
    //课程类型 eCourseOpenType
    public eCourseOpenType openType;

    // 是否隐藏
    public boolean hide;

    public SUser teacher, assistant, foreignTeacher;
    public List<SLectureBook> lectureBookArr;

    // v2 操作的v2 参数存储在此
    public SV2Room v2Room;
    public eLectureType lectureType;
    public List<ArrangeTime> arrangeTimes;
    public String sourceCourseId;

    public List<SAttendee> attendees;//参加课的学生列表
    public String instId;
    private eArrangeTimeType arrangeTimeType;
    public eLiveLectureType liveLectureType;
    public boolean needRecord;
    public boolean hasContent, hasEditContent;
    public boolean hasRecord;
    public eResolution resolution;
    public boolean hasGratis;
    public boolean revCourseliveVideo;

    // 有录制内容
    public boolean hasRecordFile;
    // 多课本的录制回放列表
    public List<SRecord> records;
    // 预览图 封面图片
    public String snapshotUrl;

    public String studentLectureTime;

    public BigDecimal getTotalClassPeriod() {
        return totalClassPeriod;
    }

    /**
     * True only when there are no records (a null or empty list) and a v2 room exists with its
     * filter2RecordAsZero flag set. Any record, a missing room or a cleared flag gives false.
     */
    public boolean hasFiltered(){
        if(records==null || records.size()==0){
            if(v2Room!=null){
                if(v2Room.filter2RecordAsZero){
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasRecordVideo() {
        if (records != null && records.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * On the first call with no value, creates 0.00 and stores it, so later calls return that same
     * instance instead of null.
     */
    public BigDecimal getClassPeriod() {
        if( this.classPeriod == null ){
            this.classPeriod = new BigDecimal("0.00");
        }
        return this.classPeriod;
    }

    /**
     * Parses the text as a decimal, so "1.5" gives 1.5. Null or non-numeric text throws from the
     * BigDecimal constructor and leaves the old value.
     */
    public void setClassPeriod(String period){
        this.classPeriod = new BigDecimal(period);
    }

    public void setTotalClassPeriod(BigDecimal totalClassPeriod) {
        this.totalClassPeriod = totalClassPeriod;
    }

    /**
     * Ended when the status is done, or when it is doing and canEnjoinClass reports false. Any
     * other status, including null, is not ended.
     */
    public boolean isLectureEnd(String currentTime) {
        // 当前课程 进度
        if (lectureStatus == eLectureStatus.done) {
            return true;
        }
        if ((lectureStatus == eLectureStatus.doing) && !canEnjoinClass(currentTime)) {
            return true;
        }
        return false;
    }

    public boolean canEnjoinClass(String currentTime) {
        return true;
    }

    public boolean isSeriesCourses() {
        // 该课程属于 连续课程
        boolean isSeriesCourses = openType == eCourseOpenType.seriesCourses;
        return isSeriesCourses;
    }

    /**
     * Builds a full start date-time, takes its millisecond difference from currentTime and divides
     * by 60000. Long division truncates, so 9 min 59 s gives 9, and with minute 10 the result is
     * true.
     */
    public boolean isStartTime(String currentTime, int minute) {
        String startTime2 = checkTimeBeforeJump(startDateTime, startTime);
        // 分钟数
        long minutes = DateUtils2.diffMillis(startTime2, currentTime, AppRuntime.instance.timeZone)
                / 60000;
        return minutes < minute;
    }

    public boolean isDoing() {

        boolean isDoing = lectureStatus == eLectureStatus.doing;

        return isDoing;
    }

    public void setRollCallStatus(eLectureRollCallStatus rollCallStatus) {
        this.rollCallStatus = rollCallStatus;
    }


    //课程类型判断开始
    public boolean isOffline() {
        // A null lectureType makes this and the other type checks return false.
        return (lectureType != null && (lectureType == eLectureType.offline || lectureType == eLectureType.foreign_teacher_offline));
    }

    /**
     * Covers both public kinds (live, public_course) and both non-public live kinds, so it equals
     * isPublic() || isOnlineNotPublic().
     */
    public boolean isOnline() {
        return (lectureType != null) && (lectureType == eLectureType.live || lectureType == eLectureType.public_course ||
                lectureType == eLectureType.one_to_one_live || lectureType == eLectureType.one_to_many_live);
    }

    public boolean isOnlineNotPublic() {
        return (lectureType != null) && (lectureType == eLectureType.one_to_one_live || eLectureType.one_to_many_live == lectureType);
    }

    public boolean isPublic() {
        if (lectureType != null && (lectureType == eLectureType.live || eLectureType.public_course == lectureType)) {
            return true;
        }
        return false;
    }


    //课程类型判断结束

    public static class CourseClassInfo implements Serializable {
        private String classRoomName; // 班级名称
        private String globalClassroomId;// 班级id

        public String getClassRoomName() {
            return classRoomName;
        }

        public String getGlobalClassroomId() {
            return globalClassroomId;
        }

        public void setClassRoomName(String classRoomName) {
            this.classRoomName = classRoomName;
        }

        public void setGlobalClassroomId(String globalClassroomId) {
            this.globalClassroomId = globalClassroomId;
        }
    }

    public static class LessonContent implements Serializable {

        private String contentId;
        private String title;

        public LessonContent(String contentId, String title) {
            this.contentId = contentId;
            this.title = title;
        }

        public String getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public eLectureStatus getLectureUserStatus() {
        return lectureUserStatus;
    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    public LeaveChildBean getLeaveRecord() {
        return leaveRecord;
    }

    public void setLeaveRecord(LeaveChildBean leaveRecord) {
        this.leaveRecord = leaveRecord;
    }

    public eLectureRollCallStatus getRollCallStatus() {
        return rollCallStatus;
    }

    public boolean hide(){
        return hide;
    }

    /**
     * Strips trailing zeros, then prints without an exponent. For example, 2.50 gives "2.5", and
     * 100 gives "100" rather than "1E+2". A null total is formatted as zero.
     */
    public String getTotalClassPeriodWithoutZero() {
        if (this.totalClassPeriod == null) {
            return new BigDecimal("0.00").stripTrailingZeros().toPlainString();
        }
        return totalClassPeriod.stripTrailingZeros().toPlainString();
    }

    public boolean hasV2Room(){
        return v2Room!=null;
    }

    public String startDateTime;

    /**
     * Parses text in the pattern yyyy-MM-dd HH:mm:ss as a moment in the app time zone, and throws
     * ParseException if the text does not match. The returned Calendar uses the device default
     * zone, so its fields read in that zone until the caller sets another.
     */
    public Calendar string2Calendar(String data) throws ParseException {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(AppGlobals.app.timeZone);
        Date date = format.parse(data);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;

    }

    /**
     * Formats the calendar's instant in the app time zone with the pattern string2Calendar reads,
     * so the two round-trip to the second.
     */
    public String calander2String(Calendar calendar) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(AppGlobals.app.timeZone);
        String data = format.format(calendar.getTime());
        return data;
    }

    /**
     * Returns startTime unchanged if it already parses as a full date-time. Otherwise it combines
     * the date from startDate with the time of day in startTime. For a bare time, the parse
     * failure is the expected path and is only logged.
     */
    public String checkTimeBeforeJump(String startDate, String startTime) {
        try {
            string2Calendar(startTime);
            return startTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return getCombinationDateTime(startDate, startTime);
        }
    }

    /**
     * startDate must itself be a full date-time, because it goes through string2Calendar; only its
     * year, month and day are used. If either string fails to parse or is null, startDate is
     * returned as is. Example: a startDate at midnight with startTime 09:30:00 yields that same
     * day at 09:30:00.
     */
    public String getCombinationDateTime(String startDate, String startTime) {
        String time=startDate;
        try {
            Calendar calendarDate = string2Calendar(startDate);
            // Switching to the app zone makes the date fields below read in the zone the text was
            // parsed in, not the device zone.
            calendarDate.setTimeZone(AppGlobals.app.timeZone);
            Calendar calendarTime = Calendar.getInstance(AppGlobals.app.timeZone);
            DateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(AppGlobals.app.timeZone);
            // The bare time parses as a moment on the epoch day, and only its hour, minute and
            // second are copied below.
            Date dateTime = format.parse(startTime);
            calendarTime.setTime(dateTime);

            // Starts from the current moment, so its milliseconds remain, but the
            // seconds-precision formatter drops them.
            Calendar calendar = Calendar.getInstance(AppGlobals.app.timeZone);
            calendar.set(Calendar.YEAR, calendarDate.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, calendarDate.get(Calendar.MONTH));
            calendar.set(Calendar.DATE, calendarDate.get(Calendar.DATE));
            calendar.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND));
            time = calander2String(calendar);
        } catch (ParseException e) {
        } catch (NullPointerException e1) {

        }
        return time;
    }

    public eArrangeTimeType getArrangeTimeType() {
        return arrangeTimeType;
    }

    public void setArrangeTimeType(eArrangeTimeType arrangeTimeType) {
        this.arrangeTimeType = arrangeTimeType;
    }

}
