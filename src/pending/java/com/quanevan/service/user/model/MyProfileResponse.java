package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class MyProfileResponse extends ServiceResponse {
    public String userProfile;
    public Collection<? extends SCampus> schoolsAndCourses;
}
