package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WrongBookShareReport extends ServiceResponse {
    public ErrorExercises weeklyErrorExercises;
    public ErrorExercises allExerciseErrorExercises;
    public String favoriteCount;
    public InComeCount inComeCount;

    /** Wrong questions over a period: how many were added, corrected, and corrected right. */
    public static class ErrorExercises {
        public int totalErrorsCount;
        public int correctedCount;
        public int correctedRightCount;
    }
}
