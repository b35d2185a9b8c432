/*
 * Plain holder of photo-display options: an image list or a single image, a thumbnail, title
 * texts, a BVPhotoshowParameter and display flags.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;

import java.util.List;

public class PhotoShowArgs {
    public List<String> imageUrls;
    public String subtitle;
    public String imageUrl;
    public BVPhotoshowParameter parameter;
    public String title;
    public boolean selectable;
    public String thumbUrl;
    public boolean showTitle;
    public boolean showThumb;
}
