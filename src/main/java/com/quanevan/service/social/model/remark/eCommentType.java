package com.quanevan.service.social.model.remark;

public enum eCommentType {
    evaluate,
    appraisal,
    assignment;
}
