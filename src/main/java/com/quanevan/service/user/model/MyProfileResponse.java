package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.model.user.UserFunctionPermission;
import java.util.List;

public class MyProfileResponse extends ServiceResponse {
    public SUser userProfile;
    public List<SCampus> schoolsAndCourses;
    /** The functions the server grants the user (app.permission.Permissions reads them from the profile). */
    public UserFunctionPermission userFunctionPermission;
}
