package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.FreeClassroom;
import java.util.List;

public class FreeClassroomResponse extends ServiceResponse {
    public List<FreeClassroom> result;

    public List<FreeClassroom> getResult() {
        return result;
    }
}
