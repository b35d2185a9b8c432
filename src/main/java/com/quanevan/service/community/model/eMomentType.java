package com.quanevan.service.community.model;

public enum eMomentType {
    class_moment,
    class_notice,
    clue_notice,
    inst_moment,
    inst_notice
}
