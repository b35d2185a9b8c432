package com.quanevan.service.ai.model;

public enum eMatchRecordType {
    LearningModel,
    PracticeMode
}
