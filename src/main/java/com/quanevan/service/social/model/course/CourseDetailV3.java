package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseDetailV3 extends ServiceResponse {

}
