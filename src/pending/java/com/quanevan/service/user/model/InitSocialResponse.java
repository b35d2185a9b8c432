package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.TodayLectureResponse;

public class InitSocialResponse extends ServiceResponse {
    public TodayLectureResponse todayLectures;
}
