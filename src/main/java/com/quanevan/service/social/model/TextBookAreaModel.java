package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TextBookAreaModel implements MultiItemEntity {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_Lint = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_SINGLE = 4;

    public int itemType;

    public TextBookAreaModel() {
    }

    public TextBookAreaModel(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String moduleId;
    public String moduleName;
    public boolean isExpanded;
}
