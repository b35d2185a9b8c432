package com.quanevan.service.social.model.course;

/**
 * What a lecture edit changed, posted to the screens that show the lecture.
 */
public class EditLectureInfo {
    public int type;
    public String dateTime;
    public long lectureId;
    public boolean isMyCourse;

    public EditLectureInfo(int type, String dateTime, long lectureId) {
        this.type = type;
        this.dateTime = dateTime;
        this.lectureId = lectureId;
    }

    public EditLectureInfo(int type, String dateTime, long lectureId, boolean isMyCourse) {
        this(type, dateTime, lectureId);
        this.isMyCourse = isMyCourse;
    }

    public int getType() {
        return type;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getLectureId() {
        return lectureId;
    }
}
