package com.quanevan.service.social.model;

public enum eWorkcellEnterType {
    webAddExerciseEnter,
    webClassroomPracticeEnter,
    webAmendPracticeEnter,
    webAllExercisesEnter;
}
