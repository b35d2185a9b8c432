package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;
import java.util.List;

public class TeacherListResponse extends ServiceResponse {
    public List<SUser> teachers;
}
