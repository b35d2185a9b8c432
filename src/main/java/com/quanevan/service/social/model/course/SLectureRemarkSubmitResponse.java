package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.Map;

public class SLectureRemarkSubmitResponse extends ServiceResponse {
    public Map<String, String> evaluateUser;
}
