package com.quanevan.tyty.qpinst.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;

import ui.subview.LayoutSubview;

/**
 * The home tab of the phone's main screen (MainPortActivityQP): the institution's home header (banner, course
 * categories, validity, join applications, add-user tip); a category opens the books screen. The main screen asks
 * it to refresh the header when new message dots arrive.
 */
public class MainCoursePage extends LayoutSubview {

    /** Opened from the trial registration: the header shows the trial customer's view. */
    private final boolean isExperience;
    private HomeHeaderSubview headerView;

    public MainCoursePage(BaseActivity activity, boolean isExperience) {
        super(activity, 0);
        this.isExperience = isExperience;
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        if (rootView == null) {
            ScrollView scrollView = new ScrollView(getContext2());
            LinearLayout content = new LinearLayout(getContext2());
            content.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            headerView = new HomeHeaderSubview(getContext2(), categoryId -> openBooks(), isExperience);
            headerView.initViewWithParent(content);
            content.addView(headerView.getRootView());
            rootView = scrollView;
        }
        this.parentView = parentView;
        if (parentView != null && rootView.getParent() == null) {
            parentView.addView(rootView);
        }
        return rootView;
    }

    private void openBooks() {
        BooksActivityPort.start(getContext2(), (resultCode, data) -> refreshHeaderView());
    }

    /** Shows the current join applications and add-user tip in the header. */
    public void refreshHeaderView() {
        if (headerView != null) {
            headerView.refreshApplyNotice();
            headerView.refreshAddUserTip();
        }
    }

    @Override
    public void release2() {
        if (headerView != null) {
            headerView.release2();
            headerView = null;
        }
        super.release2();
    }
}
