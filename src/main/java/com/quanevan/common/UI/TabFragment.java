package com.quanevan.common.UI;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * A page shown under a tab. The tab switcher tells it when its tab is selected or left, and
 * onTabVisible hears the change; by default it passes the change on to the other visibility hooks
 * that the pages override (onTabShow, onVisibilityChanged, onVisibleChanged). When the page is
 * created it reads its arguments through readArguments and initArguments.
 */
public class TabFragment extends Fragment {

    private boolean tabSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initArguments();
    }

    public void setTabSelected(boolean selected) {
        if (tabSelected != selected) {
            tabSelected = selected;
            onTabVisible(selected);
        }
    }

    /** The screen that holds this page; null while the page is not attached. */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    /** Called when the page's tab is selected (true) or another tab is (false). */
    public void onTabVisible(boolean visible) {
        onTabShow(visible);
        onVisibilityChanged(visible);
        onVisibleChanged(visible);
    }

    /** The page's tab was shown (true) or left (false); pages that react override it. */
    public void onTabShow(boolean show) {
    }

    /** The page became visible (true) or hidden (false) with its tab; pages that react override it. */
    public void onVisibilityChanged(boolean visible) {
    }

    /** The page's tab was selected (true) or left (false); pages that react override it. */
    public void onVisibleChanged(boolean visible) {
    }

    /** Shows whether the page's list is refreshing; pages with a list override it. */
    public void setRefreshing(boolean refreshing) {
    }

    /** Reads the page's arguments; runs when the page is created. */
    protected void readArguments() {
    }

    /** Sets the page's fields from its arguments; runs when the page is created, after readArguments. */
    protected void initArguments() {
    }

    /** Sets up the page's data; pages that load data override it and call it when their view is made. */
    protected void initData() {
    }

    /** Runs just before the page's view is made; pages that prepare state for it override it. */
    protected void prepareView() {
    }

    /** Reads the page's arguments; pages that take arguments override it and call it when created. */
    protected void parseArguments() {
    }
}
