/*
 * Shows a fixed list of subviews as pager pages, one page each. A page's view is created in the
 * container the first time and re-added on later visits. The root view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import ui.subview.UISubviewBase;

/**
 * 首页ViewAdapter
 */
public class MainViewPageAdapter extends PagerAdapter {
    private List<UISubviewBase> pageViews;

    public MainViewPageAdapter(List<UISubviewBase> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The subview object survives destroyItem, so only its view leaves the container and is
        // reused when the page returns.
        final UISubviewBase fm = pageViews.get(position);
        if (!fm.hasRootView()) {
            fm.createViewIn(container);
        } else {
            container.addView(fm.getRootView());
        }

        return fm.getRootView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object fm) {
        return view == fm;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
