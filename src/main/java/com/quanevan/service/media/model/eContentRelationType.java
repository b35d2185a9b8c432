package com.quanevan.service.media.model;

public enum eContentRelationType {
    nationalGeographicExplain,
    nationalGeographicInterestingGuide
}
