/*
 * Holds what one content-manager grid cell shows and does: a title, an image URL with a fallback
 * icon resource, a red-dot flag and a click listener.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

public class ContentItem {
    public String title;
    public String imageUrl;
    public int iconResId;
    public boolean showRedDot;
    public View.OnClickListener clickListener;

    /**
     * Leaves showRedDot false.
     */
    public ContentItem(String title, String imageUrl, int iconResId, View.OnClickListener clickListener) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.iconResId = iconResId;
        this.clickListener = clickListener;
    }

    public ContentItem(String title, String imageUrl, int iconResId,boolean showRedDot, View.OnClickListener clickListener) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.iconResId = iconResId;
        this.clickListener = clickListener;
        this.showRedDot = showRedDot;
    }
}
