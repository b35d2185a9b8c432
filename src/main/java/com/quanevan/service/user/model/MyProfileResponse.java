package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MyProfileResponse extends ServiceResponse {
    public SUser userProfile;
    public List<SCampus> schoolsAndCourses;
}
