package com.quanevan.service.social.model.course;

public class EditLectureInfo {
    public String time;
    public long courseId;
    public int type;
    public String dateTime;
    public Object lectureId;

    public EditLectureInfo(int type, String time, long courseId) {
        this.type = type;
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
