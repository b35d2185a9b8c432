package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class QuestionUrlResponse extends ServiceResponse {
    public List<?> gates;

    public List<?> getGates() {
        return gates;
    }
}
