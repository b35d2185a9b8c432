package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UrlEnterH5Reponse extends ServiceResponse {
    public UrlEnterH5Reponse.UrlMap urlMap;

    public static class UrlMap {
        public String webAddExerciseEnter;
        public String webClassroomPracticeEnter;
        public String webPunchPracticeEnter;
        public String webAllExercisesEnter;
        public String webAmendPracticeEnter;
        public String webShowToErrorBook;
    }
}
