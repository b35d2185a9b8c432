/*
 * Wraps a title and an adapter item type, optionally with a BVStoryBook, plus a selection flag
 * that list code can toggle.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 分组内容外封装一层，可以设置分组内容为选中状态。
 */
public class SectionItem implements MultiItemEntity {

    /**
     * Left null by the constructor; only setStory or direct field access fills it.
     */
    public BVStoryBook story;
    public String title;
    public boolean selected;
    public int itemType;
    public SectionItem(String title, int itemType) {
        this.title = title;
        this.itemType = itemType;
    }

    public BVStoryBook getStory() {
        return story;
    }

    public void setStory(BVStoryBook story) {
        this.story = story;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
