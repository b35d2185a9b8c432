package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseCardResp extends ServiceResponse {
    public List<CourseTimeCard> courseCards;

    public List<CourseTimeCard> getCourseCards() {
        return courseCards;
    }
}
