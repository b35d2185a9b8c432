/*
 * Portrait-only base screen that builds its page the same stub-filling way. onCreate sets one of
 * two portrait layouts and stores the status_bar view, then subclasses fill the header, extra
 * header, content, bottom and root slots, each stub once. It has no item header, always uses three
 * grid columns and 11-unit list side padding, and reports skin support off and portrait locked to
 * its base class. finish is overridden so the onActivityClosed hook runs before the activity
 * finishes.
 */
package com.quanevan.tyty.inst.ui.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.header.HeaderBaseView;
import ui.header.TabbarCallback;

import app.device.SizeUtils;

import resource.SkinUtils;

import ui.paging.ListItemHolder;

import app.footer.FooterBar;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class ViewBaseActivityPort<V extends BaseView, P extends BasePresenter<V>> extends BaseMVPActivity<V, P> implements TabbarCallback {


    public ViewStub rootStub;
    private ViewStub bottomStub;
    private ViewStub headerStub;

    public ViewStub rightListStub;
    private boolean headerEnabled = true;

    /**
     * Looked up in onCreate after setContentView; null if the chosen layout has no status_bar
     * view.
     */
    private View statusBarView;
    private ViewStub otherHeaderStub;

    /**
     * The header layout is inflated before the binder gets the click listener and the page root,
     * so its views exist when it looks them up.
     */
    public void setHeaderWithBinder(HeaderBaseView headerBaseView) {
        setHeaderLayout(headerBaseView.getLayoutId());
        headerBaseView.setClickListener(this);
        headerBaseView.setView(findViewById(R.id.base_view_parentview));
    }

    /**
     * All four values are scaled with dimenScaler.scaleX, including top and bottom.
     */
    public void setRightListPadding(int left, int top, int right, int bottom) {
        AutoRelativeLayout rlParent = findViewById(R.id.right_list_parent);
        rlParent.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(left), AppBootstrap.appRuntime.dimenScaler.scaleX(top),
                AppBootstrap.appRuntime.dimenScaler.scaleX(right), AppBootstrap.appRuntime.dimenScaler.scaleX(bottom));
    }

    /**
     * This and setOtherHeaderWithProvider share the extra header stub, so only one of them can run
     * per screen.
     */
    public void setOtherHeaderLayout(int layout) {
        otherHeaderStub = findViewById(R.id.base_view_other_header_stub);
        otherHeaderStub.setLayoutResource(layout);
        otherHeaderStub.inflate();
    }

    /**
     * The holder's getPosition value is used as the layout resource, and the page root is handed
     * over after inflation.
     */
    public void setOtherHeaderWithProvider(ListItemHolder headerBaseView) {
        headerStub = (ViewStub) findViewById(R.id.base_view_other_header_stub);
        headerStub.setLayoutResource(headerBaseView.getPosition());
        headerStub.inflate();
        headerBaseView.setView(findViewById(R.id.base_view_parentview));
    }

    public void setRootLayout(@LayoutRes int layoutId) {
        rootStub = (ViewStub) findView2(R.id.base_view_root_stub);
        rootStub.setLayoutResource(layoutId);
        rootStub.inflate();
    }

    /**
     * Fills base_view_bottom and returns the inflated view for setBottomViewWithProvider.
     */
    protected View inflateBottomLayout(int layout) {
        bottomStub = (ViewStub) findView2(R.id.base_view_bottom);
        bottomStub.setLayoutResource(layout);
        return bottomStub.inflate();
    }


    /**
     * 创建下拉刷新gridview容器
     */
    public PullToRefreshGridView createPullToRefreshGrid() {
        // Uses up the content slot, so no other content method can inflate it afterwards.
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.brf_pulltorefresh_gridview);
        rightListStub.inflate();
        PullToRefreshGridView gridview = (PullToRefreshGridView) findView2(R.id.gridview_fbr);
        // Example: a 10 px dimen gives vertical spacing scaleX(10) and horizontal spacing
        // scaleX(5), the halving being integer division before scaling.
        int verticalSpaceing = getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);

        gridview.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.getRefreshableView().setVerticalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(verticalSpaceing));
        gridview.getRefreshableView().setHorizontalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(verticalSpaceing / 2));

        // Always three columns, whatever the inflated layout sets.
        gridview.getRefreshableView().setNumColumns(3);

        return gridview;
    }

    /**
     * 创建下拉刷新listview容器
     */
    public PullToRefreshListView createPullToRefreshList() {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.brf_pulltorefresh_listview);
        rightListStub.inflate();

        PullToRefreshListView listview = (PullToRefreshListView) findView2(R.id.listview_fbr);

        // The divider color is picked by VersionSwitch.pickIntByMode and resolved through
        // SkinUtils.
        ColorDrawable divider = new ColorDrawable(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_transparent, R.color.ls_new_color_line)));
        listview.getRefreshableView().setDivider(divider);
        // Only the portrait divider dimen is used, scaled with SizeUtils.scaleWidth.
        int dividerHeight = getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port);
        listview.setDividerHeight(SizeUtils.scaleWidth(dividerHeight));

        // An empty footer view; with ListView's default footer dividers, a divider also shows
        // under the last row.
        listview.getRefreshableView().addFooterView(new View(this));

        listview.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Scaled by setRightListPadding, so each side gets dimenScaler.scaleX(11).
        int listPadding = 11;
        setRightListPadding(listPadding, 0, listPadding, 0);
        return listview;
    }


    /**
     * Does nothing if no status_bar view was found in onCreate.
     */
    protected void hideStatusBar() {
        if (null != statusBarView) {
            statusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 创建无下拉刷新反能的容器
     */
    public FrameLayout createFrameContainer() {
        // The no-data view is inflated against the frame without attaching, then added and hidden,
        // so it starts invisible with frame layout params.
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.layout_frame_contaner);
        rightListStub.inflate();

        AutoFrameLayout autoFrameLayout = (AutoFrameLayout) findView2(R.id.frame_container);

        noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, autoFrameLayout, false);

        autoFrameLayout.addView(noDataView);
        noDataView.setVisibility(View.GONE);


        return autoFrameLayout;
    }

    /**
     * Empty-state view added by each frame container method; every such call replaces this
     * reference.
     */
    private View noDataView;

    /**
     * Height 0 with weight 1 lets a vertical LinearLayout parent give the container the leftover
     * height; the margins are zero.
     */
    public FrameLayout createFrameContainerWeighted() {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.layout_frame_contaner);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        lp.height = 0;
        lp.weight = 1;
        rightListStub.setLayoutParams(lp);
        rightListStub.inflate();

        AutoFrameLayout autoFrameLayout = (AutoFrameLayout) findView2(R.id.frame_container);

        noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, autoFrameLayout, false);
        autoFrameLayout.addView(noDataView);
        noDataView.setVisibility(View.GONE);

        return autoFrameLayout;
    }

    /**
     * Margins are raw pixels and are not scaled.
     */
    public FrameLayout createFrameContainerWithMargins(int left, int top, int right, int bottom) {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.layout_frame_contaner);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(left, top, right, bottom);
        lp.height = 0;
        lp.weight = 1;
        rightListStub.setLayoutParams(lp);
        rightListStub.inflate();

        AutoFrameLayout autoFrameLayout = (AutoFrameLayout) findView2(R.id.frame_container);

        noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, autoFrameLayout, false);
        autoFrameLayout.addView(noDataView);
        noDataView.setVisibility(View.GONE);

        return autoFrameLayout;
    }


    /**
     * this.onBackPressed is an ordinary virtual call, so a subclass override of onBackPressed does
     * run for this button, after ClickTracker records the click.
     */
    public void bindBackButton(int resId) {
        View backBtn = findViewById(resId);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ViewBaseActivityPort.this.onBackPressed();
            }
        });
    }

    /**
     * status_bar can only be found once setContentView has put the layout in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        statusBarView = findView2(R.id.status_bar);
    }

    protected void setParentBackgroundColor(@ColorRes int color) {
        findViewById(R.id.base_view_parentview).setBackgroundColor(SkinUtils.getColor(color));
    }


    /**
     * Reports skin support as off to the base class.
     */
    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    /**
     * Reports the screen as portrait-locked to the base class.
     */
    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    /**
     * Fills base_view_bottom_stub, a different slot from inflateBottomLayout's.
     */
    protected View inflateBottomStubLayout(int layout) {
        bottomStub = (ViewStub) findView2(R.id.base_view_bottom_stub);
        bottomStub.setLayoutResource(layout);
        return bottomStub.inflate();
    }

    /**
     * The footer gets the page root rather than the inflated bottom view.
     */
    public void setBottomWithProvider(FooterBar footerBar) {
        inflateBottomStubLayout(footerBar.getLayoutId());
        footerBar.setView(findViewById(R.id.base_view_parentview));
    }


    /**
     * 设置内容背景
     */
    public void setContentBackGround(View view) {
    }

    public void setContentLayout(@LayoutRes int layout) {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(layout);
        rightListStub.inflate();
    }


    public void setHeaderLayout(int layout) {
        headerStub = (ViewStub) findViewById(R.id.base_view_header_stub);
        headerStub.setLayoutResource(layout);
        headerStub.inflate();
    }


    /**
     * No VersionSwitch here: the layout is always a portrait one, chosen by usePortLayout.
     */
    protected int getActivityLayout() {
        return usePortLayout() ? R.layout.activity_base_view_port : R.layout.activity_base_view_no_padding_port;
    }

    protected boolean usePortLayout() {
        return true;
    }

    /**
     * No presenter by default; subclasses that use one override this.
     */
    @Override
    protected P createPresenter() {
        return null;
    }

    /**
     * Goes through the overridden finish, so onActivityClosed also runs when the tab bar dismisses
     * the screen.
     */
    @Override
    public void onDismiss2() {
        finish();
    }

    @Override
    public void finish() {
        onActivityClosed();
        super.finish();
    }

    /**
     * Runs each time the screen is closed through finish, before it goes; subclasses add what
     * must happen then.
     */
    protected void onActivityClosed() {
    }

    /**
     * The footer gets the view returned by inflateBottomLayout, not the page root.
     */
    public void setBottomViewWithProvider(FooterBar footerBar) {
        footerBar.setView(inflateBottomLayout(footerBar.getLayoutId()));
    }
}
