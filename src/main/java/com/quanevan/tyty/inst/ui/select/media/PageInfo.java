/*
 * Holds an image URL, a title and an index as public mutable fields.
 */
package com.quanevan.tyty.inst.ui.select.media;

/**
 * 存储选页功能里面各类资源的相关信息
 */

public class PageInfo {
    public String imageUrl;
    public String title;
    public int index;
}
