package com.quanevan.service.social.model.remark;

public class RemarkCategoryArgu {
    public String strCategory;
    public String categoryId;
    public eCommentType commentType;
    public String groupName;

    public RemarkCategoryArgu(String groupName, eCommentType commentType) {
        this.groupName = groupName;
        this.commentType = commentType;
    }

    public RemarkCategoryArgu(String categoryId, String strCategory, eCommentType commentType) {
        this.categoryId = categoryId;
        this.strCategory = strCategory;
        this.commentType = commentType;
    }
}
