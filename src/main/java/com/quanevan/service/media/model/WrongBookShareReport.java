package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WrongBookShareReport extends ServiceResponse {
    public String weeklyErrorExercises;
    public String allExerciseErrorExercises;
    public String favoriteCount;
    public InComeCount inComeCount;
}
