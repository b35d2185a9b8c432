package com.quanevan.service.media.model;

import java.util.List;

public class LessonAssets {
    public String contentIndex;
    public List<Object> selectItems;
    public boolean allChecked;
    public String contentUtil;
    public SPagePointRead pointRead;
    public SLessonAssets sAssets;

    public String getContentIndex() {
        return contentIndex;
    }

    public java.util.List<Object> getSelectItems() {
        return selectItems;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public String getContentUtil() {
        return contentUtil;
    }

    public com.quanevan.service.media.model.SPagePointRead getPointRead() {
        return pointRead;
    }

    public void setSelectItems(java.util.List<Object> selectItems) {
        this.selectItems = selectItems;
    }

    public LessonAssets(com.quanevan.service.media.model.SLessonAssets sAssets) {
        this.sAssets = sAssets;
    }

    public LessonAssets() {
    }

    /** Some pages, or all of them, are chosen. */
    public boolean hasChecked() {
        return allChecked || (selectItems != null && !selectItems.isEmpty());
    }

    public void clearSelectItems() {
        allChecked = false;
        if (selectItems != null) {
            selectItems.clear();
        }
    }
}
