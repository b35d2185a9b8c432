package com.quanevan.service.media.model;

import java.util.List;

public class LessonAssets {
    public String contentIndex;
    public List<Object> selectItems;
    public boolean allChecked;
    public String contentUtil;
    public SPagePointRead pointRead;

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
}
