package com.quanevan.service.social.model.department;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class DepartmentsResponse extends ServiceResponse {
    public int deptTotalPersonCount;
    public List<Department> departments;
    public List<DepartmentUser> users;
}
