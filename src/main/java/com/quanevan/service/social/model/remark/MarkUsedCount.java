package com.quanevan.service.social.model.remark;

import java.util.List;

public class MarkUsedCount {
    public eCommentType commentType;

    public MarkUsedCount(List<String> p0, eCommentType commentType) { // DRAFT ctor
        this.commentType = commentType;
    }
}
