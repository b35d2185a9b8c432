package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ArrangedCourseResponse extends ServiceResponse {
    public List<SArrangedCourse> courses;
    public SArrangedCourse course;
    public int total;
}
