// Stand-in for SmartRefreshLayout 1.x: its classic load-more footer: a title with an arrow and a spinner.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import ln.e_2;
import ln.i_2;
import qn.b_2;

/**
 * Says what a pull up would do, that a load runs, how it ended, or that there is no more data.
 */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements e_2 {

    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading…";
    public static String REFRESH_FOOTER_FINISH = "Loaded";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_NOTHING = "No more data";

    protected boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = newIconRow(context);
        e.setRotation(180);
        d = new TextView(context);
        d.setText(REFRESH_FOOTER_PULLING);
        d.setPadding(b_2.d(8), 0, 0, 0);
        row.addView(d);
        addCentred(row);
    }

    @Override
    public void a(i_2 refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                d.setText(REFRESH_FOOTER_PULLING);
                break;
            case ReleaseToLoad:
                d.setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
            case LoadReleased:
                d.setText(REFRESH_FOOTER_LOADING);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean b(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            d.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
            e.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
            f.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void f(i_2 refreshLayout, int height, int maxDragHeight) {
        if (!noMoreData) {
            super.f(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int g(i_2 refreshLayout, boolean success) {
        if (noMoreData) {
            return 0;
        }
        d.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        return super.g(refreshLayout, success);
    }
}
