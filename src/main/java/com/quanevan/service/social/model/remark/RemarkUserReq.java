/*
 * Request body for saving a remark, set once through the constructor.
 */
package com.quanevan.service.social.model.remark;

import util.AudioRecordHelper;

//评语 请求体
public class RemarkUserReq {

    public String content;
    public eRemarkType remarkType;
    public eRemarkCategoryType categoryType;
    public eCommentType commentType;

    public RemarkUserReq(String content, eRemarkType remarkType, eRemarkCategoryType categoryType, eCommentType commentType) {
        // Content is stored after passing through AudioRecordHelper.pageIndex, as
        // RecommendRemarkDet's setter also does.
        this.content = AudioRecordHelper.pageIndex(content);
        this.remarkType = remarkType;
        this.categoryType = categoryType;
        this.commentType = commentType;
    }
}
