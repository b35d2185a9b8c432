package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseScheduleListResp extends ServiceResponse {
    public List<?> lectureList;
    public String teacherId;
    public Object teacherName;
    public String classRoomId;
    public Object classRoom;

    public List<?> getLectureList() {
        return lectureList;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public Object getTeacherName() {
        return teacherName;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public Object getClassRoom() {
        return classRoom;
    }

    public static class LectureListDTO {
        public List<LectureInfo> list;
        public Object date;

        public List<LectureInfo> getList() {
            return list;
        }

        public Object getDate() {
            return date;
        }
    }
}
