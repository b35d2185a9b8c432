/*
 * Fills the split screen's client area with UISubviewBase pages switched by a PageTabBar, which
 * onCreate builds on clientLayout after super has found that view. The show methods make a tab
 * view visible and register it together with its page; the label variants first set the text, the
 * default title style and the rounded-corner drawable. setContentPage places a single page
 * directly in the client area instead. The pause, resume, stop and destroy callbacks pass on to
 * both the controller and contentPage, and this activity turns skins off and locks portrait.
 */
package com.quanevan.tyty.commonqp.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.TabViewHolderBase;

import resource.SkinUtils;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.helper.ViewStyleHelper;

public class SubviewSplitActivityPort<V extends BaseView, P extends BasePresenter<V>> extends SplitActivityBasePort<V,P> {
    /**
     * Null before onCreate and after onDestroy. The show and select methods use it without a null
     * check.
     */
    PageTabBar subviewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subviewController = new PageTabBar(clientLayout);
        // Sets a content padding of 32 on the left and right and 0 on the top and bottom.
        subviewController.setContentPadding(32, 0,32, 0);
    }

    @Override
    protected void onDestroy() {
        // Pages are torn down before super.onDestroy, which then releases contentHelper.
        if (subviewController != null) {
            subviewController.destroyAll();
            subviewController = null;
        }
        if (contentPage != null) {
            contentPage.release2();
            contentPage = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subviewController != null)
            subviewController.pauseAllPages();
        if (contentPage != null)
            contentPage.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subviewController != null) {
            subviewController.resumeAll();
        }
        if (contentPage != null)
            contentPage.onResume();
    }

    @Override
    public void onStop() {
        // Pages are stopped before super.onStop passes its own call to contentHelper.
        if (subviewController != null)
            subviewController.stopAllPages();
        if (contentPage != null)
            contentPage.onStart3();
        super.onStop();
    }

    public void showViewWithPage(View tabView, UISubviewBase page) {
        // The tab view is made visible before it is registered.
        tabView.setVisibility(View.VISIBLE);
        subviewController.addTabWithFlag(tabView, page,false);
    }

    public void showViewWithPageAndTitle(View tabView, UISubviewBase page, String title) {
        tabView.setVisibility(View.VISIBLE);
        subviewController.addTitledTabWithFlag(tabView, page, false, title);
    }

    /**
     * The page may be null, for a tab that only runs its click listener.
     */
    public void showButtonWithIcon(TabViewHolderBase tab, int iconId, int bubbleCount, @Nullable UISubviewBase page, @Nullable View.OnClickListener onClickListener) {
        tab.tabButton.setVisibility(View.VISIBLE);
        subviewController.addBadgedTabMin(tab.tabButton, tab.cursorButton, iconId, bubbleCount, page, onClickListener);
    }

    public void showButtonWithText(TabViewHolderBase tab, int iconId, int bubbleCount, @Nullable UISubviewBase page,  String title, @Nullable View.OnClickListener onClickListener) {
        tab.tabButton.setVisibility(View.VISIBLE);
        subviewController.addTitledBadgedTab(tab.tabButton, tab.cursorButton, iconId, bubbleCount, page, title, onClickListener);
    }

    /**
     * Sets the text and the default title style, then registers a tab with the rounded-corner
     * drawable, a bubble count of 0 and no listener.
     */
    public void showLabelButton(TabViewHolderBase tab, String title, @NonNull UISubviewBase page) {
        tab.tabButton.setText(title);
        ViewStyleHelper.setTabTitleDefault(tab.tabButton);
        showButtonWithIcon(tab, R.drawable.btn_white_corner_35, 0, page, null);
    }

    public void showStringResButton(TabViewHolderBase tab, @StringRes int titleResId, @NonNull UISubviewBase page) {
        showLabelButton(tab, SkinUtils.getString(titleResId), page);
    }

    public void showLabelButtonWithText(TabViewHolderBase tab, String title, @NonNull UISubviewBase page, String tabText) {
        tab.tabButton.setText(title);
        ViewStyleHelper.setTabTitleDefault(tab.tabButton);
        showButtonWithText(tab, R.drawable.btn_white_corner_35, 0, page, tabText, null);
    }

    public int selectTab(String tabTitle) {
        // An unknown title gives a negative index and falls back to the first tab. For example, -1
        // becomes 0, and the method returns the index it actually selected.
        int index = subviewController.indexOfTitle(tabTitle);
        if (index < 0)
            index = 0;
        subviewController.selectAt(index);
        return index;
    }

    /**
     * A single page shown directly in clientLayout. It is released when it is replaced or when the
     * activity is destroyed.
     */
    UISubviewBase contentPage;

    /**
     * The previous page is released only when a different page is passed. The same page passed
     * again is kept and its view is recreated. Every child of clientLayout is removed first, and
     * page must be non-null.
     */
    protected void setContentPage(UISubviewBase page) {
        if (this.contentPage != null && this.contentPage != page)
            this.contentPage.release2();
        this.contentPage = page;
        clientLayout.removeAllViews();
        page.createViewIn(clientLayout);
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    public void setCurrentIndex(int index) {
        // Passes the index on unchanged, without the fallback that selectTab applies.
        subviewController.selectAt(index);
    }

    protected PageTabBar getSubviewController() {
        return subviewController;
    }
}
