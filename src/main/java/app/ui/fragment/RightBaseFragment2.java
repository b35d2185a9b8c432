/*
 * Base for a page panel built on LayoutSubview. Once the root view is ready, it creates a
 * RightViewStubs helper over it and looks up the content area and the two dividers. Most methods
 * pass through to that helper, which inflates headers, bottom bars, containers and the list or
 * grid on demand. The methods that use the helper work only between onRootViewReady and release2.
 * It also keeps event-bus subscriptions per code in itemCache, and compactMode changes how the
 * list or grid and the header row are built.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import app.device.SizeUtils;
import app.handler.Callback;
import app.handler.CallbackHandle;
import app.version.VersionSwitch;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.BaseHeaderView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.zhy.autolayout.AutoRelativeLayout;
import resource.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import ui.paging.ListItemHolder;
import ui.subview.LayoutSubview;

public class RightBaseFragment2<V extends BaseView, P extends BasePresenter<V>> extends LayoutSubview<V, P> {

    View contentView;
    private View dividerBelowHeader;
    /**
     * Read when the content view and the header row are built; changing it later does not restyle
     * views already made.
     */
    public boolean compactMode = false;
    private RightViewStubs rightViewHelper;
    private View dividerBelowListHeader;
    /**
     * Maps each event-bus code to the handle of its current subscription.
     */
    private Map<Integer, CallbackHandle> itemCache = new HashMap<>();

    public RightBaseFragment2(BaseActivity activity) {
        // VersionSwitch's flag chooses the landscape or the portrait panel layout.
        super(activity, VersionSwitch.pickIntByFlag(R.layout.fragment_right_base, R.layout.fragment_right_base_port));
    }

    public RightBaseFragment2(BaseActivity activity, boolean compactMode) {
        super(activity, VersionSwitch.pickIntByFlag(R.layout.fragment_right_base, R.layout.fragment_right_base_port));
        this.compactMode = compactMode;
    }

    /**
     * With a custom layout, the helper methods a page calls need their stub ids to exist in it.
     */
    public RightBaseFragment2(BaseActivity activity, int layoutId) {
        super(activity, layoutId);
    }

    /**
     * The hosting activity, under the names the panels use.
     */
    public BaseActivity getActivity() {
        return getContext2();
    }

    public BaseActivity getBaseActivity() {
        return getContext2();
    }

    public BaseActivity getHostActivity() {
        return getContext2();
    }

    public BaseActivity getActivity2() {
        return getContext2();
    }

    public BaseActivity getContext() {
        return getContext2();
    }

    public BaseActivity getViewContext() {
        return getContext2();
    }

    public LayoutInflater getLayoutInflater() {
        return getLayoutInflater2();
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater2();
    }

    public View getRootLayout() {
        return getRootView();
    }

    /**
     * Shows the activity's loading indicator while a request of the page runs.
     */
    @Override
    public void showLoading() {
        getContext2().showLoadingOnUi();
    }

    /**
     * Takes down the activity's loading indicator.
     */
    public void hideLoading() {
        getContext2().dismissLoading();
    }

    /** The page's content area (R.id.right_parent); null until the root view is ready. */
    public View getContentView() {
        return contentView;
    }

    /**
     * The list or grid of the page, in the given style (see createContentView).
     */
    public View getContentView(iRightBaseViewListener.eContentStyle style) {
        return createContentView(style);
    }

    public View initContentView(iRightBaseViewListener.eContentStyle style) {
        return createContentView(style);
    }

    public ViewStub inflateBottomStub(int resId) {
        // Fills the bottom_layout_fbr stub, the same one addFbrBottomView uses.
        return rightViewHelper.inflateBottomFbr(resId);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // A new helper is made for each root view; isPortrait passes the app's orientation, not a
        // choice made by the page.
        rightViewHelper = new RightViewStubs(getActivity(), getRootView(), isPortrait());
        contentView = findView3(R.id.right_parent);
        dividerBelowHeader = findView3(R.id.divider_below_header);
        dividerBelowListHeader = findView3(R.id.divider_below_list_header);
    }

    public void onLayoutReady() {

    }

    /**
     * Reloads the page's data from the start, e.g. after its filters change. Pages with a list
     * override it; the base page has nothing to reload.
     */
    public void onRefresh() {
    }

    protected TextView createPaddedTextViewFromRes(@StringRes int textRes, float screenWidthDp) {
        return createPaddedTextView(SkinUtils.getString(textRes), screenWidthDp);
    }

    protected TextView createPaddedTextView(String text, float screenWidthDp) {
        // Half the list cell margin in raw pixels on each side; e.g. 24 px gives 12 px left and
        // right. Unlike applyHeaderPadding, this value does not go through the scaler.
        int defaultPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin) / 2;
        return createHeaderTextWithPadding(text, screenWidthDp, defaultPadding, defaultPadding);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        if (contentView != null) {
            contentView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Every code gets the same callback. A code repeated in codes ends up with one subscription,
     * the last one.
     */
    public void registerCells(Callback callback, int... codes) {
        for (int code : codes) {
            addPendingTask(code, callback);
        }
    }

    protected void applyHeaderPadding() {
        // Scales the full margin first, then halves it. It needs a header row to exist already,
        // since getHeaderView is null until the first header text or button inflates it.
        int defaultPaddingHor = AppBootstrap.appRuntime.dimenScaler.scaleX(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin)) / 2;
        getHeaderView().setPadding(defaultPaddingHor, 0, defaultPaddingHor, 0);
    }

    /**
     * itemCache keeps at most one handle per code, the one from the latest register call.
     * Repeating a code cancels the earlier handle.
     */
    @Override
    public void addPendingTask(int subscribeCode, final Callback callback) {
        // The new subscription is registered before the old one is cancelled, so the code is never
        // left without a handler.
        CallbackHandle previous = itemCache.put(subscribeCode, AppBootstrap.appRuntime.eventBus.register(subscribeCode, callback));
        if (previous != null) {
            previous.cancel();
        }
    }

    public void setDividerVisible(boolean visible) {
        if (dividerBelowHeader != null) {
            dividerBelowHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setHeaderMargins(int left, int top, int right, int bottom) {
        // Assumes the header sits in a LinearLayout and that a header item has been added. The
        // margins are changed in place on the existing params, without setLayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getHeaderView().getLayoutParams();
        params.setMargins(SizeUtils.scaleWidth(left), SizeUtils.scaleHeight(top), SizeUtils.scaleWidth(right), SizeUtils.scaleHeight(bottom));
    }

    /**
     * This setter and the next both need onRootViewReady to have found right_parent.
     */
    protected void setContentBackgroundColor(@ColorRes int resId) {
        contentView.setBackgroundColor(SkinUtils.getColor(resId));
    }

    protected void setContentBackground(@DrawableRes int resId) {
        contentView.setBackground(SkinUtils.getDrawable(resId));
    }

    public boolean isPortrait() {
        return AppBootstrap.isPortraitApp();
    }


    @Override
    public void release2() {
        super.release2();
        // Drops the stored handles and the helper's references; any helper-backed method called
        // after this meets a null helper.
        itemCache.clear();
        if (rightViewHelper != null) {
            rightViewHelper.release();
            rightViewHelper = null;
        }
    }

    public void setViewBackground2(View targetView, @DrawableRes int drawableRes) {
        targetView.setBackground(SkinUtils.getDrawable(drawableRes));
    }

    public View createContentView(iRightBaseViewListener.eContentStyle style) {
        // compactMode matters only for landscape grids, where it switches to the five-column
        // style.
        return rightViewHelper.createContentView(style, compactMode);
    }

    public View createHeaderButton(String name, float widthDp, View.OnClickListener clickListener) {
        // Zero padding on both sides; addHeaderText passes half the cell margin instead.
        return rightViewHelper.createHeaderButton(name, widthDp, 0, 0, clickListener);
    }

    public View createHeaderActionButton(String name, float widthDp, View.OnClickListener clickListener) {
        return rightViewHelper.createHeaderActionButton(name, widthDp, 0, 0, clickListener);
    }

    public void addHeaderButtonWithPadding(String name, float widthDp, int paddingLeft, int paddingRight, View.OnClickListener clickListener) {
        // Same as createHeaderButton with explicit padding, but the created view is not returned.
        rightViewHelper.createHeaderButton(name, widthDp, paddingLeft, paddingRight, clickListener);
    }

    protected TextView createHeaderTextFromRes(@StringRes int textRes, float widthDp) {
        return createHeaderText(SkinUtils.getString(textRes), widthDp);
    }

    public TextView createHeaderText(String name, float widthDp) {
        return rightViewHelper.createDefaultHeaderText(name, widthDp);
    }

    public TextView createHeaderTextWithPadding(String name, float widthDp, int paddingLeft, int paddingRight) {
        return rightViewHelper.createHeaderText(name, widthDp, paddingLeft, paddingRight);
    }

    public CustomPullDownButton createHeaderPullDownButton(String name, float widthDp) {
        return rightViewHelper.createDefaultHeaderPullDownButton(name, widthDp);
    }

    //header 视图
    public void inflateHeader(int resId) {
        // header_fbr is shared with addHeaderView, so a page uses one or the other.
        rightViewHelper.inflateHeader(resId);
    }


    //header 视图
    public void inflateOtherHeader(int resId) {
        // other_header_stub is shared with addOtherHeaderView.
        rightViewHelper.inflateOtherHeader(resId);
    }

    //底部视图
    public ViewStub inflateBottomLayout(int resId) {
        return rightViewHelper.inflateBottomLayout(resId);
    }

    public void addHeaderView(ListItemHolder listItemHolder) {
        if (compactMode) {
            // Compact pages get a fixed header height of 76 units scaled by width.
            rightViewHelper.addHeaderViewWithHeight(listItemHolder, SizeUtils.scaleWidth(76));
        } else {
            rightViewHelper.addHeaderView(listItemHolder);
        }
    }

    public void addHeaderViewWithHeight(ListItemHolder listItemHolder, int heightPx) {
        rightViewHelper.addHeaderViewWithHeight(listItemHolder, heightPx);
    }

    public void addHeaderText(String name, float widthDp, View.OnClickListener clickListener) {
        int defaultPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin) / 2;
        rightViewHelper.createHeaderButton(name, widthDp, defaultPadding, defaultPadding, clickListener);
    }

    public void addOtherHeaderView(ListItemHolder listItemHolder) {
        rightViewHelper.addOtherHeaderView(listItemHolder);
    }

    public void addBottomView(ListItemHolder listItemHolder) {
        rightViewHelper.addBottomView(listItemHolder);
    }

    /**
     * Inflates layoutRes into the bottom area and returns the inflated bar, so that the page can
     * show or hide it.
     */
    public View addBottomView(@LayoutRes int layoutRes) {
        // Shares the bottom_layout stub with inflateBottomLayout and
        // addBottomView(ListItemHolder). An inflated ViewStub leaves the hierarchy, so only one of
        // them can fill the area.
        ViewStub stub = findView3(R.id.bottom_layout);
        stub.setLayoutResource(layoutRes);
        return stub.inflate();
    }

    public void addFbrBottomView(ListItemHolder listItemHolder) {
        rightViewHelper.addFbrBottomView(listItemHolder);
    }

    //显示内容的容器
    public ViewStub inflateContainerStub(int resId) {
        // Uses the same container_stub as getFrameContainer.
        return rightViewHelper.inflateContainerStub(resId);
    }

    public ViewGroup getFrameContainer() {
        // Inflates the container stub's own layout on each call, so only the first call on a page
        // works.
        return rightViewHelper.inflateFrameContainer();
    }

    public ViewGroup getListParent() {
        // Looked up from the root on each call; null if the layout has no right_list_parent.
        return rightViewHelper.getListParentView();
    }

    public AutoRelativeLayout getListContainer() {
        return findView3(R.id.right_list_container);
    }

    public BaseHeaderView getHeaderView() {
        // Null until the first header text, button or pull-down button inflates the header row.
        return rightViewHelper.getHeaderView();
    }

    /**
     * Lets the header's buttons take taps or not (a page in a mode that must not be left turns
     * them off).
     */
    protected void setHeaderEnabled(boolean enabled) {
        BaseHeaderView header = getHeaderView();
        if (header == null) {
            return;
        }
        header.setEnabled(enabled);
        // Only direct children are switched; nested views keep their state.
        for (int i = 0; i < header.getChildCount(); i++) {
            header.getChildAt(i).setEnabled(enabled);
        }
    }

    public View getDividerBelowListHeader() {
        return dividerBelowListHeader;
    }

    public void setListParentPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // The helper scales the values before applying them.
        rightViewHelper.setListPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


}
