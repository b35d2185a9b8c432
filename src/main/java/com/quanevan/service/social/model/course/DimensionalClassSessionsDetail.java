package com.quanevan.service.social.model.course;

import java.util.ArrayList;
import java.util.List;

public class DimensionalClassSessionsDetail {
    public String teacherId;
    public String teacherName;
    public String classRoomId;
    public String classRoom;
    public List<ClassSessionsDetail> datas;

    public DimensionalClassSessionsDetail(String teacherId, String teacherName, String classRoomId, String classRoom, ArrayList<Object> p4) { // DRAFT ctor
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.classRoomId = classRoomId;
        this.classRoom = classRoom;
    }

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
}
