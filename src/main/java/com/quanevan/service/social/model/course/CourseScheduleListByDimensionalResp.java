package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseScheduleListByDimensionalResp extends ServiceResponse {
    public List<CourseScheduleListResp> lectureList;

    public List<CourseScheduleListResp> getLectureList() {
        return lectureList;
    }
}
