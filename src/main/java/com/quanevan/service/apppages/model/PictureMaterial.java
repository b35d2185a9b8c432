package com.quanevan.service.apppages.model;

public class PictureMaterial {
}
