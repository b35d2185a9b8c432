package com.quanevan.service.apppages.model;

public enum ePictureMaterialType {
    categoryCoverPhoto
}
