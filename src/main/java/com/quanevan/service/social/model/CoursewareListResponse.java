package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CoursewareListResponse extends ServiceResponse {
    public List<SCoursewares> coursewares;
}
