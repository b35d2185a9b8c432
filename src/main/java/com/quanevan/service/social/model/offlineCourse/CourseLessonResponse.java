package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;

public class CourseLessonResponse extends ServiceResponse {

}
