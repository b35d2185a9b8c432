package com.quanevan.service.social.model.course;

import java.util.List;

public class DimensionalClassSessionsDetail {
    public List<ClassSessionsDetail> datas;
    public String teacherId;
    public String classRoomId;
    public String teacherName;
    public String classRoom;

    public List<ClassSessionsDetail> getDatas() {
        return datas;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassRoom() {
        return classRoom;
    }
    public DimensionalClassSessionsDetail(String teacherId, String teacherName, String classRoomId, String classRoom, List<ClassSessionsDetail> datas) {
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.classRoomId = classRoomId;
        this.classRoom = classRoom;
        this.datas = datas;
    }
}
