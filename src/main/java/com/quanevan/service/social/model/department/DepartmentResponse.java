package com.quanevan.service.social.model.department;

import com.quanevan.service.common.ServiceResponse;

public class DepartmentResponse extends ServiceResponse {
    public Department department;
}
