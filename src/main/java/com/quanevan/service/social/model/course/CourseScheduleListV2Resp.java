package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseScheduleListV2Resp extends ServiceResponse {
    public List<LectureListDTO> lectureList;

    public List<LectureListDTO> getLectureList() {
        return lectureList;
    }

    /** One day's lectures of the schedule. */
    public static class LectureListDTO {
        public List<SLecture> list;
        public String date;

        public List<SLecture> getList() {
            return list;
        }

        public String getDate() {
            return date;
        }
    }
}
