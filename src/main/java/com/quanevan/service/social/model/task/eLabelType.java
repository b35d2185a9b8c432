package com.quanevan.service.social.model.task;

public enum eLabelType {
    internalTrainingCourse,
    ai;
}
