package com.quanevan.service.social.model.course;

public class EditLectureInfo {
    public Object lectureId;
    public String dateTime;
    public int type;
    public long courseId;
    public String time;

    public EditLectureInfo(int p0, String time, long courseId) { // DRAFT ctor
        this.time = time;
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Object getLectureId() {
        return lectureId;
    }
}
