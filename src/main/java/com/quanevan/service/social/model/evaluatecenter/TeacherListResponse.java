package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUserTeacher;
import java.util.List;

public class TeacherListResponse extends ServiceResponse {
    public List<SUserTeacher> teachers;
}
