package com.quanevan.service.apppages.model;

/** One picture the server offers as material (a category icon, a cover). */
public class PictureMaterial {
    public String id;
    public String pictureUrl;
}
