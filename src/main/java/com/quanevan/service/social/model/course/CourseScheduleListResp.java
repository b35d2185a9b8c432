package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseScheduleListResp extends ServiceResponse {
    public List<LectureListDTO> lectureList;
    public String teacherId;
    public String teacherName;
    public String classRoomId;
    public String classRoom;

    public List<LectureListDTO> getLectureList() {
        return lectureList;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public static class LectureListDTO {
        public List<LectureInfo> list;
        public String date;

        public List<LectureInfo> getList() {
            return list;
        }

        public String getDate() {
            return date;
        }
    }
}
