/*
 * Expandable list group of recommended remarks for one category. A single int decides both its row
 * type and its expand level.
 */
package com.quanevan.service.social.model.remark;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class SRecommendRemark extends AbstractExpandableItem<RecommendRemarkDet> implements Serializable, MultiItemEntity {

    public ArrayList<RecommendRemarkDet> remarkList;
    public int total;//服务器总评语条数
    public boolean isPullDown;
    public String categoryId;    //   id	父目录id	...
    public eRemarkCategoryType categoryType;    //  类型	mine->我的评语 	all-> 公共评语   system - 系统评语
    private String categoryName;
    public eRemarkType remarkType; //评语类型  role -成长激励（孩子）-student 情感关怀（家长）-parent
    private int itemType;

    /**
     * There is no default constructor, so the item type must be chosen at creation.
     */
    public SRecommendRemark(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returns itemType as the expand level too, so setItemType changes both how the row is typed
     * and its nesting level.
     */
    @Override
    public int getLevel() {
        return itemType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
