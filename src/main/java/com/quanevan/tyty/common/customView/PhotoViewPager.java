package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of a page preview, under the name its layout gives it: a HackyViewPager, so that
 * zooming a page does not break the swipe between pages.
 */
public class PhotoViewPager extends HackyViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
