package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class SchoolCountResponse extends ServiceResponse {
    public List<SSchoolCount> data;
}
