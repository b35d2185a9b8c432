package com.quanevan.service.social.model;

public class ExerciseInfo {

    public void toShare() {
        
    }

    public void toSimpleLesson() {
        
    }
}
