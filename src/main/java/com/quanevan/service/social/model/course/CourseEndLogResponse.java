package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CourseEndLogResponse extends ServiceResponse {
    public List<SCourseEndLog> infoList;
}
