package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ExerciseCategoryResponse extends ServiceResponse {
    public ExerciseCategoryResponse.Data data;

    public static class Data {
        public List<ExerciseCategory> list;
    }
}
