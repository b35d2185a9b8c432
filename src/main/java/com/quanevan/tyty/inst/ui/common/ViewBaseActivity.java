/*
 * Base screen that builds its page by filling placeholder ViewStubs in a shared activity layout.
 * onCreate sets that layout, then subclasses call one method per slot to inflate it: a header, an
 * extra header, the content area (a pull-to-refresh grid or list, or a plain frame with a hidden
 * no-data view), a bottom bar or a root layout. Each slot stub is found by id and inflated once,
 * and after inflation the stub leaves the view tree, so a second call for the same slot no longer
 * finds it. Layout params for the content area must be set on its stub before a create or
 * setContent method inflates it. Portrait builds (AppBootstrap.isPortraitApp) get three grid
 * columns, side list padding and their own dimens and backgrounds.
 */
package com.quanevan.tyty.inst.ui.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.header.HeaderBase2;
import ui.header.HeaderBaseView;
import ui.header.TabbarCallback;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.footer.FooterBar;

import ui.paging.ListItemHolder;

import app.device.SizeUtils;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class ViewBaseActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseMVPActivity<V, P> implements TabbarCallback {

    /**
     * Side padding of the list area in unscaled units, later scaled by setRightListPadding: 11 on
     * portrait builds and 0 otherwise, fixed once when the class loads.
     */
    public static final int listPadding = AppBootstrap.isPortraitApp() ? 11 : 0;
    /** This screen, under the names its subclasses use. */
    protected BaseActivity mActivity = this;
    protected BaseActivity hostActivity = this;
    /**
     * The item header made by ensureHeaderInflated; it is null until then, which is why every
     * header item method calls that method first.
     */
    private BaseHeaderView headerView;
    private boolean headerEnabled = true;
    public ViewStub rootStub;
    private ViewStub bottomStub;
    private ViewStub headerStub;

    public ViewStub rightListStub;
    /**
     * Non-null once the item header has been inflated; ensureHeaderInflated uses it as its done
     * flag.
     */
    private ViewStub abslistHeaderStub;


    private ViewStub otherHeaderStub;

    /**
     * The binder's layout is inflated into the header slot first. Only then does the binder get
     * this screen as click listener and the page root, so it can find views that now exist.
     */
    public void setHeaderWithBinder(HeaderBaseView headerBaseView) {
        setHeaderLayout(headerBaseView.getLayoutId());
        headerBaseView.setClickListener(this);
        headerBaseView.setView(findViewById(R.id.base_view_parentview));
    }

    /**
     * Same as setHeaderWithBinder, but the header slot gets a fixed height in pixels, passed as
     * given without scaling.
     */
    public void setHeaderWithBinderHeight(HeaderBaseView headerBaseView, int headerHeight) {
        setHeaderLayoutWithHeight(headerBaseView.getLayoutId(), headerHeight);
        headerBaseView.setClickListener(this);
        headerBaseView.setView(findViewById(R.id.base_view_parentview));
    }

    /**
     * Same order as setHeaderWithBinder for a HeaderBase2, which takes this screen as its callback
     * instead of a click listener.
     */
    public void setHeaderWithPresenter(HeaderBase2 headerBase2) {
        setHeaderLayout(headerBase2.getLayoutId());
        headerBase2.setCallback(this);
        headerBase2.setView(findViewById(R.id.base_view_parentview));
    }

    /**
     * Each value goes through dimenScaler.scaleX, the top and bottom ones too, so all four sides
     * use the horizontal scale. right_list_parent must exist in the inflated layout.
     */
    public void setRightListPadding(int left, int top, int right, int bottom) {
        AutoRelativeLayout rlParent = findViewById(R.id.right_list_parent);
        rlParent.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(left), AppBootstrap.appRuntime.dimenScaler.scaleX(top),
                AppBootstrap.appRuntime.dimenScaler.scaleX(right), AppBootstrap.appRuntime.dimenScaler.scaleX(bottom));
    }

    /**
     * Inflates any layout into the extra header slot. This and setOtherHeaderWithProvider share
     * that stub, so only one of them can run per screen.
     */
    public void setOtherHeaderLayout(int layout) {
        otherHeaderStub = findViewById(R.id.base_view_other_header_stub);
        otherHeaderStub.setLayoutResource(layout);
        otherHeaderStub.inflate();
    }

    /**
     * The holder's getPosition value is used as the layout resource, and the page root is handed
     * over only after inflation. It also overwrites the headerStub field.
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
     * Fills the base_view_bottom slot and returns the inflated view; setBottomViewWithProvider
     * gives that view to its footer.
     */
    protected View inflateBottomLayout(int layout) {
        bottomStub = (ViewStub) findView2(R.id.base_view_bottom);
        bottomStub.setLayoutResource(layout);
        return bottomStub.inflate();
    }

    /**
     * Each header item method calls ensureHeaderInflated first, so items can be added in any order
     * and the item header is inflated only once.
     */
    public void setHeaderTitle(String title, float size) {
        ensureHeaderInflated();
        headerView.addTextItem(title, size, 0, 0);
    }

    public void setHeaderButton(String title, @DrawableRes int icon, float size, View.OnClickListener listener) {
        ensureHeaderInflated();
        headerView.addIconTextItem(title, icon, size, listener);
    }

    public ImageView setHeaderImageButton(String title, @DrawableRes int icon, float size, View.OnClickListener listener) {
        ensureHeaderInflated();
        return headerView.addIconItem(title, icon, size, listener);
    }


    public CustomPullDownButton setHeaderPullDownButton(String title, float size) {
        ensureHeaderInflated();
        return headerView.addPullDownButton(title, size, 0, 0);
    }

    /**
     * The first call inflates the item header and looks up header_ablist, which exists only after
     * inflation. Later calls see the stored stub and do nothing.
     */
    public void ensureHeaderInflated() {
        if (abslistHeaderStub == null) {
            abslistHeaderStub = (ViewStub) findView2(R.id.base_view_abslist_header_stub);
            abslistHeaderStub.inflate();
            headerView = (BaseHeaderView) findView2(R.id.header_ablist);
        }
    }


    /**
     * Works only while the content stub is still uninflated; after inflation the stub is gone and
     * this returns without change. ViewStub hands these params, full size with zero margins, to
     * the view it inflates.
     */
    protected void resetContainerMargins() {
        View conteinerStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        if (conteinerStub == null) return;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        conteinerStub.setLayoutParams(lp);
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
        // Example: a 10 px divider dimen gives vertical spacing scaleX(10) and horizontal spacing
        // scaleX(5). With 7 px the horizontal spacing is scaleX(3), because the halving is integer
        // division done before scaling.
        int verticalSpaceing = getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);

        // A transparent selector hides the grid's default pressed and focused highlight.
        gridview.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.getRefreshableView().setVerticalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(verticalSpaceing));
        gridview.getRefreshableView().setHorizontalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(verticalSpaceing / 2));

        if (AppBootstrap.isPortraitApp()) {
            // Portrait builds fix three columns; other builds keep whatever column count the
            // inflated layout gives.
            gridview.getRefreshableView().setNumColumns(3);
        }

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

        // VersionSwitch.pickIntByMode chooses between a transparent divider and the line color,
        // and SkinUtils resolves the chosen color resource.
        ColorDrawable divider = new ColorDrawable(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_transparent, R.color.ls_new_color_line)));
        listview.getRefreshableView().setDivider(divider);
        // Portrait and landscape read different divider dimens. The result is scaled with
        // SizeUtils.scaleWidth, not with dimenScaler as the spacing and padding are.
        int dividerHeight = getHostActivity().getResources().getDimensionPixelOffset(AppBootstrap.isPortraitApp() ? R.dimen.list_cell_divider_height_port : R.dimen.list_cell_divider_height);
        listview.setDividerHeight(SizeUtils.scaleWidth(dividerHeight));
        if (AppBootstrap.isPortraitApp()) {
            // An empty footer view; with ListView's default footer dividers, this draws a divider
            // under the last row too.
            listview.getRefreshableView().addFooterView(new View(this));
        }
        listview.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        if (AppBootstrap.isPortraitApp()) {
            // Goes through setRightListPadding, so on portrait the left and right padding become
            // dimenScaler.scaleX(11).
            setRightListPadding(listPadding, 0, listPadding, 0);
        }
        return listview;
    }

    /**
     * headerView must already exist from ensureHeaderInflated, since this method does not create
     * it. Each side gets half of the scaled list_cell_item_margin.
     */
    protected void setHeaderPadding() {
        headerView.setPadding(ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.list_cell_item_margin) / 2, 0,
                ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.list_cell_item_margin) / 2, 0);
    }


    /**
     * 创建无下拉刷新反能的容器
     */
    public FrameLayout createFrameContainer() {
        // Inflates a plain frame and then adds a no-data view that starts hidden. The no-data view
        // is inflated with the frame as parent but not attached, so it gets frame layout params
        // before addView.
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

    /** The content area under the header; the frame container is made on the first call. */
    public FrameLayout getContentContainer() {
        FrameLayout container = findView2(R.id.frame_container);
        return container != null ? container : createFrameContainer();
    }

    /**
     * Margins are raw pixels and are not scaled.
     */
    public FrameLayout createFrameContainerWithMargins(int left, int top, int right, int bottom) {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.layout_frame_contaner);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(left, top, right, bottom);
        // Height 0 with weight 1 makes a vertical LinearLayout parent give this area the height
        // left after its siblings, instead of MATCH_PARENT.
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
     * Same as createFrameContainerWithMargins with all four margins 0.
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
     * Sizes the item header with scaled left and right padding and height, and picks its
     * background by build orientation. It then sets scaled side and bottom margins with weight 1
     * on the content stub without inflating it. It must run before any content method, because the
     * stub is gone after inflation; for example, bottomMargin 20 becomes scaleX(20).
     */
    public void setHeaderStyle(int height, int leftPadding, int rightPadding, int bottomMargin) {
        setHeaderMarginAndHeight(AppBootstrap.appRuntime.dimenScaler.scaleX(leftPadding), AppBootstrap.appRuntime.dimenScaler.scaleX(rightPadding), AppBootstrap.appRuntime.dimenScaler.scaleX(height));
        int headerBackground = AppBootstrap.isPortraitApp() ? R.drawable.bg_rec_ablist_header_port : R.drawable.top_list_header_bg_alpha_white;
        setHeaderBackground2(headerBackground);
        ViewStub conteinerStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(leftPadding);
        lp.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(rightPadding);
        lp.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(bottomMargin);
        lp.weight = 1;
        conteinerStub.setLayoutParams(lp);
    }

    /**
     * Uses the separate no-margin content stub; otherwise it matches createFrameContainer.
     */
    public FrameLayout createFrameContainerNoMargin() {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub_no_margin);
        rightListStub.setLayoutResource(R.layout.layout_frame_contaner);
        rightListStub.inflate();

        AutoFrameLayout autoFrameLayout = (AutoFrameLayout) findView2(R.id.frame_container);

        noDataView = getLayoutInflater().inflate(R.layout.layout_nodata_tv, autoFrameLayout, false);
        autoFrameLayout.addView(noDataView);
        noDataView.setVisibility(View.GONE);

        return autoFrameLayout;
    }

    /**
     * Both setHeaderBackground2 and setHeaderMarginAndHeight make sure the item header exists
     * before forwarding to it.
     */
    public void setHeaderBackground2(@DrawableRes int drawable) {
        ensureHeaderInflated();
        headerView.setHeaderBackground(drawable);
    }

    public void setHeaderMarginAndHeight(int leftPadding, int rightPadding, int height) {
        ensureHeaderInflated();
        headerView.setHeaderMarginAndHeight(leftPadding, rightPadding, height);
    }


    /**
     * The click is recorded with ClickTracker first. ViewBaseActivity.super calls
     * BaseMVPActivity's onBackPressed directly, so overrides of onBackPressed in subclasses of
     * this class do not run for this button.
     */
    public void bindBackButton(int resId) {
        View backBtn = findViewById(resId);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ViewBaseActivity.super.onBackPressed();
            }
        });
    }

    /**
     * setContentView must run right after super.onCreate, because every slot method looks up its
     * stub in this base layout; subclasses call slot methods after this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
    }

    public void setParentBackgroundColor(@ColorRes int color) {
        findViewById(R.id.base_view_parentview).setBackgroundColor(SkinUtils.getColor(color));
    }

    /**
     * Uses base_view_bottom_stub, which is a different slot from inflateBottomLayout's
     * base_view_bottom.
     */
    protected View inflateBottomStubLayout(int layout) {
        bottomStub = (ViewStub) findView2(R.id.base_view_bottom_stub);
        bottomStub.setLayoutResource(layout);
        return bottomStub.inflate();
    }

    /**
     * The footer gets the page root, unlike setBottomViewWithProvider, which gives it the inflated
     * bottom view itself.
     */
    public void setBottomWithProvider(FooterBar footerBar) {
        inflateBottomStubLayout(footerBar.getLayoutId());
        footerBar.setView(findViewById(R.id.base_view_parentview));
    }

    /**
     * 设置内容背景
     */
    public void setContentBackGround(View view) {
        // Landscape only: on portrait builds the view keeps its current background.
        if (AppBootstrap.isPortraitApp()) return;
        setViewBackground(view, R.drawable.bg_rec_half_circle_white);
    }

    public void setViewBackground(View view, @DrawableRes int resId) {
        SkinUtils.setViewBackground(view, resId);
    }

    public void setContentLayout(@LayoutRes int layout) {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(layout);
        rightListStub.inflate();
    }

    /**
     * Margins are raw pixels, and the content gets MATCH_PARENT height with no weight.
     */
    public void setContentLayoutWithMargins(@LayoutRes int layout, int left, int top, int right, int bottom) {
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(layout);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(left, top, right, bottom);
        rightListStub.setLayoutParams(lp);

        rightListStub.inflate();
    }

    /**
     * noMargin selects the separate no-margin stub instead of the normal content stub.
     */
    public void setContentLayoutOptionalMargin(@LayoutRes int layout, boolean noMargin) {
        if (noMargin) {
            rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub_no_margin);
        } else {
            rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        }
        rightListStub.setLayoutResource(layout);
        rightListStub.inflate();
    }

    protected void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    public BaseHeaderView getHeaderView() {
        return headerView;
    }

    protected void setParentBackgroundResource(@DrawableRes int res) {
        setBackgroundResById(R.id.base_view_parentview, res);
    }

    /**
     * Does nothing if the layout has no base_skin_background_image. Otherwise
     * setBackgroundDisabled(true) runs first, then the skin color, image and scale type are
     * applied to that view.
     */
    protected void setSkinBackground(@ColorRes int defaultColor, @DrawableRes int defaultDrawable, ImageView.ScaleType scaleType) {
        ImageView skinImageView = (ImageView) findViewById(R.id.base_skin_background_image);
        if (skinImageView != null) {
            setBackgroundDisabled(true);
            skinImageView.setBackgroundColor(SkinUtils.getColor(defaultColor));
            SkinUtils.setImageResource(skinImageView, defaultDrawable);
            skinImageView.setScaleType(scaleType);
        }
    }

    /**
     * VersionSwitch.pickIntByFlag chooses between the general base layout and a portrait one, and
     * usePortLayout decides which portrait layout that is.
     */
    protected int getActivityLayout() {
        return VersionSwitch.pickIntByFlag(R.layout.activity_base_view, usePortLayout() ? R.layout.activity_base_view_port : R.layout.activity_base_view_no_padding_port);
    }

    /**
     * Subclasses return false to get the no-padding portrait layout.
     */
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
     * When the TabbarCallback dismissal fires, the screen finishes.
     */
    @Override
    public void onDismiss2() {
        finish();
    }

    /**
     * All header setters share this header stub, so only one header layout can be inflated per
     * screen.
     */
    public void setHeaderLayout(int layout) {
        headerStub = (ViewStub) findViewById(R.id.base_view_header_stub);
        headerStub.setLayoutResource(layout);
        headerStub.inflate();
    }

    /**
     * The height is raw pixels, set on the stub so the inflated header takes it.
     */
    public void setHeaderLayoutWithHeight(int layout, int height) {
        headerStub = (ViewStub) findViewById(R.id.base_view_header_stub);
        headerStub.setLayoutResource(layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        headerStub.setLayoutParams(lp);
        headerStub.inflate();
    }

    /**
     * The found view is cast, so right_list_container must be an AutoRelativeLayout in the
     * inflated layout.
     */
    public AutoRelativeLayout getRightListContainer() {
        AutoRelativeLayout list = (AutoRelativeLayout) findView2(R.id.right_list_container);
        return list;
    }

    public void setBottomViewWithProvider(FooterBar footerBar) {
        footerBar.setView(inflateBottomLayout(footerBar.getLayoutId()));
    }

    public SearchButton getSearchButton() {
        SearchButton search_btn = (SearchButton) findViewById(R.id.gridview_search_btn);
        return search_btn;
    }
}
