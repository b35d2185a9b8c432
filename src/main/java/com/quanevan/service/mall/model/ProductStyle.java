package com.quanevan.service.mall.model;

public class ProductStyle {
    public String title;
    public String style;
}
