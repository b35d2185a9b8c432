package com.quanevan.service.apppages.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of the icon picker: a picture to choose (type 1), or the add-icon button (type 0). */
public class PictureItem implements MultiItemEntity {
    public PictureMaterial pictureMaterial;
    public int itemType;

    public PictureItem() {
    }

    public PictureItem(PictureMaterial pictureMaterial) {
        this.pictureMaterial = pictureMaterial;
        this.itemType = 1;
    }

    public int getItemType() {
        return itemType;
    }
}
