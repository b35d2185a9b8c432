package com.quanevan.service.social.model.remark;

public class RemarkCategoryArgu {
    public String categoryId;
    public String groupName;
    public eCommentType commentType;
    public String strCategory;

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
