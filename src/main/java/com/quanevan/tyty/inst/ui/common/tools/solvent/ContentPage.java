package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.inst.R;

/**
 * One paged area of the recording screen (the content under the recording, or the whiteboard
 * over it): its container, the pager of pages, the previous and next buttons and the "n/m" page
 * label, looked up inside the container.
 */
public class ContentPage {
    public final View container;
    public final HackyViewPager pager;
    public final View prevBtn;
    public final View nextBtn;
    public final TextView pageLabel;

    public ContentPage(View container) {
        this.container = container;
        this.pager = (HackyViewPager) container.findViewById(R.id.content_viewpager);
        this.prevBtn = container.findViewById(R.id.btn_previous);
        this.nextBtn = container.findViewById(R.id.btn_next);
        this.pageLabel = (TextView) container.findViewById(R.id.tv_index);
    }
}
