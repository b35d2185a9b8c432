package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseScheduleListByDimensionalResp extends ServiceResponse {
    public List<?> lectureList;

    public List<?> getLectureList() {
        return lectureList;
    }
}
