package com.quanevan.service.media.model;

public enum eWorkcellExtendConfigType {
    bestScore,
    contentScore,
    studyCompletedCount,
    studyCount
}
