package com.quanevan.service.apppages.model;

public class PictureItem {
    public String pictureMaterial;
    public int itemType;

    public int getItemType() {
        return itemType;
    }
}
