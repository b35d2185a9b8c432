package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.FreeTeacher;
import java.util.List;

public class FreeTeacherResponse extends ServiceResponse {
    public Object inUse;
    public Object total;
    public List<FreeTeacher> result;

    public Object getInUse() {
        return inUse;
    }

    public Object getTotal() {
        return total;
    }

    public List<FreeTeacher> getResult() {
        return result;
    }
}
