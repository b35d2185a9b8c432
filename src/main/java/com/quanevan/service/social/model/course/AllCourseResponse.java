package com.quanevan.service.social.model.course;

import java.util.List;
import com.quanevan.service.common.ServiceResponse;

public class AllCourseResponse extends ServiceResponse {
    public boolean hasNext;
    public List<SRemarkTemplate.CoursesBean> courses;
}
