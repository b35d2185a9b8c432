package com.quanevan.service.social.model.remark;

import java.util.List;

public class MarkUsedCount {
    public List<String> ids;
    public eCommentType commentType;

    public MarkUsedCount(List<String> ids, eCommentType commentType) {
        this.ids = ids;
        this.commentType = commentType;
    }
}
