package com.quanevan.service.social.model.remark;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.TextBookAreaModel;

import java.io.Serializable;

import util.AudioRecordHelper;

/**
 * Every instance reports the same item type, so a multi-type adapter shows all remarks as item
 * rows.
 */
public class RecommendRemarkDet implements Serializable, MultiItemEntity {


    public RecommendRemarkDet(String categoryId, eRemarkCategoryType categoryType) {
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    public RecommendRemarkDet() {
    }

    public String remarkId;
    public String categoryId;    //   id	父目录id	...
    public eRemarkCategoryType categoryType;    //  类型	mine->我的评语 	all-> 公共评语   system - 系统评语
    /**
     * Private so that reads and writes pass through the conversions in getContent and setContent.
     */
    private String content;
    public String sortWeight;
    public String userId;   //用户id
    public String instId;  //机构id
    public eRemarkType remarkType; //评语类型  role -成长激励（孩子）-student 情感关怀（家长）-parent
    public eCommentType commentType;     //点评类型:2-一句话点评 4-结课点评  1-打字点评;8 周课总结点评
    public eRemarkSource sourceRemark;    //- 评语来源  comment-点评评语  personal->个人评语  system - 系统评语
    public String hasCommend;//'评语是否被评论 yes-有评论 no-无评论',
    public String useCount;
    public boolean deleted;    //   否 boolean	目录是否被删除
    public boolean isSelected;//是否被选中，前端用

    /**
     * Reading goes through pageView, and setContent stored the text through pageIndex, so the raw
     * field holds the stored form.
     */
    public String getContent() {
        return AudioRecordHelper.pageView(content);
    }

    public void setContent(String content) {
        this.content = AudioRecordHelper.pageIndex(content);
    }

    @Override
    public int getItemType() {
        return TextBookAreaModel.TYPE_ITEM;
    }
}
