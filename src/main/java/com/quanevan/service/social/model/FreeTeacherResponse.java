package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.FreeTeacher;
import java.util.List;

public class FreeTeacherResponse extends ServiceResponse {
    public int inUse;
    public int total;
    public List<FreeTeacher> result;

    public int getInUse() {
        return inUse;
    }

    public int getTotal() {
        return total;
    }

    public List<FreeTeacher> getResult() {
        return result;
    }
}
