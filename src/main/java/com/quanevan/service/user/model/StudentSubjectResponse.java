package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class StudentSubjectResponse extends ServiceResponse {
    public List<UserVos> userVos;

    public static class UserVos {
    }
}
