package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ExerciseInfoResponse extends ServiceResponse {
    public ExerciseInfoResponse.Data data;

    public static class Data {
        public List<ExerciseInfo> list;
    }
}
