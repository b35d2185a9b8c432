/*
 * onCreateView inflates a shared root layout, wraps it in a RightViewStubs helper and then calls
 * onCreateContent. In that hook, subclasses choose their content through the init, padding, stub
 * and container methods. initPullToRefresh and initRecyclerView both build the list area and wire
 * the search button: tapping it either asks for a keyword in an InputDialog or clears the current
 * one. The result is stored in searchKeyword and then onSearchChanged is called. Each method that
 * uses contentHelper needs onCreateView to have run first, because the helper is null until then.
 */
package com.quanevan.tyty.inst.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.ui.fragment.RightViewStubs;

import app.version.VersionSwitch;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ListItemHolder;

/**
 * 右侧页面，样式基于 fragment_right_base
 */
public class RightBaseFragment extends TabFragment {

    /**
     * Null means no search is active. It takes the dialog's value on confirm and goes back to null
     * when the search is cancelled.
     */
    protected String searchKeyword = null;
    protected ColorFiltButton colorFilterButton;
    protected SearchButton searchButton;
    private RightViewStubs contentHelper;
    /**
     * -1 means no fixed height; only values above 0 are ever applied to the root view.
     */
    private int fixedHeight = -1;

    public void setFixedHeight(int height) {
        this.fixedHeight = height;
        // Before onCreateView, the value is only stored, and onCreateView applies it later.
        // Afterwards it is applied at once. A value of 0 or less is stored but leaves the current
        // height as it is.
        if(this.rootView!=null) {
            if(this.fixedHeight>0) {
                ViewGroup.LayoutParams params = this.rootView.getLayoutParams();
                params.height = this.fixedHeight;
                this.rootView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onTabShow(boolean show) {

    }

    /** The screen that holds this page; null while the page is not attached. */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public View findView(int resId) {
        if (getView() != null) {
            return getView().findViewById(resId);
        }
        // Falls back to rootView while getView() is still null, for example inside
        // onCreateContent, which runs before onCreateView returns.
        return rootView.findViewById(resId);
    }

    public void onCreateContent(@Nullable Bundle savedInstanceState) {

    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prepareView();
        rootView = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.fragment_right_base, R.layout.fragment_right_base_port), container, false);

        // The helper is built before onCreateContent so that subclass code in that hook can call
        // the init and padding methods.
        contentHelper = new RightViewStubs(getBaseActivity(), rootView);

        if (getFixedHeight() > 0) {
            ViewGroup.LayoutParams layoutParam = rootView.getLayoutParams();
            layoutParam.height = getFixedHeight();
            rootView.setLayoutParams(layoutParam);
        }

        onCreateContent(savedInstanceState);
        return rootView;
    }

    public void setTopOffset(int offsetSize){
        // Needs contentHelper, so it works only after onCreateView.
        contentHelper.inflateHeader(offsetSize);
    }

    private int getFixedHeight() {
        return fixedHeight;
    }

    public PullToRefreshAdapterViewBase initPullToRefresh(iRightBaseViewListener.eContentStyle style) {
        PullToRefreshAdapterViewBase refreshListView = contentHelper.createDefaultContentView(style);
        // The filter and search buttons are read again from the helper, so whichever init method
        // runs last sets them.
        colorFilterButton = contentHelper.getClearAllButton();
        searchButton = contentHelper.getSearchButton();
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // isSearched drives the toggle: a tap asks for a keyword and the next tap
                    // clears it. The button is marked as searched only on confirm, so closing the
                    // dialog without confirming leaves search off.
                    if (!searchButton.isSearched) {
                        new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String value) {
                                searchButton.setIsSearched();
                                searchKeyword = value;
                                onSearchChanged();
                            }
                        }).show();
                    } else {
                        searchButton.setCancellSearch();
                        searchKeyword = null;
                        onSearchChanged();
                    }
                }
            });
        }
        return refreshListView;
    }

    /**
     * Hook for subclasses, called right after searchKeyword is set or cleared; it does nothing
     * here.
     */
    public void onSearchChanged() {

    }

    /**
     * Wires the search button the same way as initPullToRefresh, but the content is a RecyclerView
     * from the helper.
     */
    public RecyclerView initRecyclerView() {
        RecyclerView recyclerView = contentHelper.createRecyclerView();
        colorFilterButton = contentHelper.getClearAllButton();
        searchButton = contentHelper.getSearchButton();
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (!searchButton.isSearched) {
                        new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String value) {
                                searchButton.setIsSearched();
                                searchKeyword = value;
                                onSearchChanged();
                            }
                        }).show();
                    } else {
                        searchButton.setCancellSearch();
                        searchKeyword = null;
                        onSearchChanged();
                    }
                }
            });
        }
        return recyclerView;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentHelper.setListPadding(left, top, right, bottom);
    }

    public void setDefaultPadding() {
        setContentPadding(20, 0, 20, 20);
    }

    public void setEmptyView(ListItemHolder header) {
        contentHelper.addHeaderView(header);
    }

    public ViewStub findViewStub(int layoutResId) {
        return contentHelper.inflateBottomLayout(layoutResId);
    }

    public ViewGroup getContentContainer() {
        return contentHelper.inflateFrameContainer();
    }

    public SmartRefreshLayout getRefreshLayout() {
        return contentHelper.getSmartRefresh();
    }
}
