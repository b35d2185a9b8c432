/*
 * Callback contract that receives a custom horizontal scroll view's new and previous scroll
 * offsets.
 */
package app.report;

import com.quanevan.tyty.inst.ui.user.info.study.MyHorizontalScrollView;

public interface HorizontalScrollListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
    }
