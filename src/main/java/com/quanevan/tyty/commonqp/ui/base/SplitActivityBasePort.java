/*
 * Base activity for the portrait split screen: inflates a layout (activity_split_base_port unless
 * the constructor is given another) and looks up the left column, client area, status bar, title
 * stub and close controls. Subclasses fill the left column through setLeftLayout, which first
 * releases any contentHelper. They build the header either with methods that append views to
 * header_base_title_container, which is looked up once and cached, or by inflating the title stub
 * with a chosen layout. onPause, onResume and onStop each pass a call on to contentHelper when one
 * is set, and onDestroy releases it.
 */
package com.quanevan.tyty.commonqp.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.quanevan.common.UI.activity.BaseMVPActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class SplitActivityBasePort<V extends BaseView, P extends BasePresenter<V>> extends BaseMVPActivity<V, P> {
    protected ViewGroup leftContainer;
    protected ViewGroup leftLayout;
    protected ViewGroup clientLayout;
    private View statusBarView;
    protected ViewGroup listContainer;
    protected TextView closeText;
    protected ColorFiltImageView closeButton;
    protected AutoRelativeLayout closeGroup;
    /**
     * Optional subview tied to the left column. Nothing in this class assigns it; clearLeftLayout
     * and onDestroy release it and set it to null.
     */
    protected UISubviewBase contentHelper;
    /**
     * Set once by a constructor and used by setContentView in onCreate.
     */
    private int layoutResId;

    @Override
    protected P createPresenter() {
        return null;
    }

    public SplitActivityBasePort() {
        this(R.layout.activity_split_base_port);
    }

    /**
     * A layout given here must contain activity_close_btn, because initCloseButton dereferences
     * that view without a null check.
     */
    public SplitActivityBasePort(int layoutId) {
        this.layoutResId = layoutId;
    }

    protected void hideLeftLayout() {
        if (leftLayout != null) {
            leftLayout.setVisibility(View.GONE);
        }
    }

    protected void hideStatusBar(){
        if(statusBarView != null){
            statusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Once inflated, a ViewStub leaves the view hierarchy, so a later lookup returns null and a
     * repeated call does nothing.
     */
    protected void inflateTitleStub() {
        ViewStub title_content_stub = (ViewStub) findViewById(R.id.header_base_title_content_stub);
        if (title_content_stub != null){
            title_content_stub.inflate();
        }
    }

    /**
     * The close button is required, while the close text is optional. Tapping the text reports a
     * click, plays the click sound and then fires the button's listener. That listener reports a
     * second click for the button and finishes the activity.
     */
    protected void initCloseButton() {
        closeGroup = (AutoRelativeLayout) findViewById(R.id.activity_close_group_layout);
        closeButton = (ColorFiltImageView) findViewById(R.id.activity_close_btn);
        SkinUtils.setImageResource(closeButton, R.drawable.ls_new_back_icon);

        closeText = (TextView) findViewById(R.id.activity_close_tv);

        if (closeText != null)
            closeText.setOnClickListener(v -> onCloseClicked(v));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                closeActivity();
            }
        });
        listContainer = (ViewGroup) findView2(R.id.list_container);
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);

        AppBootstrap.soundManager.playClickSound();
        closeButton.callOnClick();
    }

    /**
     * Releases the helper before the views are cleared. Unlike hideLeftLayout, it needs leftLayout
     * to be non-null, so it only works after onCreate.
     */
    protected void clearLeftLayout() {
        if (contentHelper != null) {
            contentHelper.release2();
            contentHelper = null;
        }
        leftLayout.removeAllViews();
    }

    protected void setLeftLayout(int layoutId) {
        clearLeftLayout();
        // With attachToRoot true, the inflated root gets layout params generated by leftLayout and
        // is added to it directly.
        getLayoutInflater().inflate(layoutId, leftLayout, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup below depends on this content view. These fields stay null until this
        // method returns, so subclasses must call super.onCreate before they use them.
        setContentView(layoutResId);

        inflateTitleStub();

        initCloseButton();
        leftLayout = (ViewGroup) findViewById(R.id.split_base_left_layout);
        leftContainer = (ViewGroup) findViewById(R.id.split_base_left_container);
        clientLayout = (ViewGroup) findViewById(R.id.split_base_client_layout);
        statusBarView = findViewById(R.id.status_bar);
    }

    /**
     * Builds a 44x44 scaled square with a left margin of 10 on special screens and 20 otherwise, a
     * right margin of 32, a bottom margin of 0 and a scaled top margin. For example, addTitleIcon
     * passes 0, so scaleY(0) becomes the top margin.
     */
    private LinearLayout.LayoutParams createButtonParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(44), SizeUtils.scaleWidth(44));
        params.setMargins(SizeUtils.isSpecialScreen() ? AppBootstrap.appRuntime.dimenScaler.scaleX(10) : AppBootstrap.appRuntime.dimenScaler.scaleX(20),AppBootstrap.appRuntime.dimenScaler.scaleY(topMargin),AppBootstrap.appRuntime.dimenScaler.scaleX(32),0);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Width wraps content, height is scaleWidth(50) and there are no margins.
     */
    private LinearLayout.LayoutParams createTitleParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0,0,0);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = SizeUtils.scaleWidth(50);
        params.gravity = Gravity.CENTER;
        return params;
    }

    protected void showLeftButtonList() {
        setLeftLayout(R.layout.view_left_button_list_port);
    }

    protected void showLeftTabList() {
        setLeftLayout(R.layout.view_left_tab_list_port);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (contentHelper != null) {
            contentHelper.release2();
            contentHelper = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentHelper != null)
            contentHelper.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentHelper != null)
            contentHelper.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contentHelper != null)
            contentHelper.onStart3();
    }
    public void closeActivity() {
        finish();
    }

    // true hides the list container, false shows it
    public void setListContainerVisible(boolean hidden) {
        // Looks the view up again on each call instead of using the listContainer field. A missing
        // view is ignored.
        View listContainer = this.findView2(R.id.list_container);
        if (listContainer != null)
            listContainer.setVisibility((hidden ? View.GONE : View.VISIBLE));
    }

    /** A colour fills the client area's background; a layout (a left column with its background) fills the left column. */
    public void setClientBackground(int resId) {
        // Only the resource type name decides the branch: "layout" replaces the left column and
        // leaves the client background alone, and any other type, such as color, goes to
        // SkinUtils.getColor.
        if ("layout".equals(getResources().getResourceTypeName(resId))) {
            setLeftLayout(resId);
            return;
        }
        clientLayout.setBackgroundColor(SkinUtils.getColor(resId));
    }
    /**
     * Unlike setPlainTitle, this also re-anchors the title bar. It returns null when the bar is
     * absent, and it casts the bar's params to AutoRelativeLayout.LayoutParams.
     */
    public TextView setTitleText(String str) {

        titleBar = (TextView) findView2(R.id.header_base_title_bar);
        if (titleBar == null) return null;
        AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // An anchor of 0 removes the RIGHT_OF rule, which leaves CENTER_IN_PARENT to position the
        // bar.
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.setLayoutParams(params);

        if (titleBar != null) {
            titleBar.setText(str);
            ViewStyleHelper.noopTextViews(titleBar);
            titleBar.setVisibility(View.VISIBLE);
        }
        return titleBar;
    }

    private ViewGroup title_container;
    /**
     * Zeroes only the right padding of the container and keeps the left, top and bottom padding.
     */
    private void adjustTitlePadding() {
        // title_container is looked up once here or in the add methods below, then reused.
        if(title_container == null){
            title_container = (ViewGroup) findView2(R.id.header_base_title_container);
        }

        int l = title_container.getPaddingLeft();
        int t = title_container.getPaddingTop();
        int b = title_container.getPaddingBottom();
        title_container.setPadding(l,t,0,b);
    }

    /**
     * Each call appends one more icon after the container's existing children.
     */
    public ImageView addTitleIcon(@DrawableRes int iconId){
        if(title_container == null){
            title_container = (ViewGroup) findView2(R.id.header_base_title_container);
        }

        ImageView icon = new ImageView(clientLayout.getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        SkinUtils.setImageResource(icon, iconId);
        LinearLayout.LayoutParams params = createButtonParams(0);
        icon.setLayoutParams(params);
        title_container.addView(icon);
        return icon;
    }

    public View addTitleView(int resId) {
        // A resource id of 0 adds nothing and returns null.
        if(resId == 0) return null;
        if(title_container == null){
            title_container = (ViewGroup) findView2(R.id.header_base_title_container);
        }
        Context context = title_container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot false takes layout params from the container without attaching the view, so
        // the view is attached by the explicit addView that follows.
        View ret = inflater.inflate(resId, title_container, false);

        title_container.addView(ret);
        return ret;
    }

    public TextView addDefaultTitleTextView(String text, int extraRightPadding) {
        return addTitleTextView(text, extraRightPadding, R.color.ls_color_theme, R.dimen.font_size_t2);
    }

    public TextView addTitleTextView(String text, int extraRightPadding, @ColorRes int textColorId, @DimenRes int titleTextSize) {
        if(title_container == null){
            title_container = (ViewGroup) findView2(R.id.header_base_title_container);
        }

        TextView titleText = new TextView(title_container.getContext());
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(SkinUtils.getColor(textColorId));
        titleText.setText(text);
        titleText.setMaxLines(1);
        titleText.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0,AppBootstrap.appRuntime.dimenScaler.scaleX(20),0);
        titleText.setTypeface(ViewStyleHelper.typeface);
        // The dimension is read in pixels, then passed through scaleY. It is set in raw px, so no
        // further sp scaling applies.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(title_container.getResources().getDimensionPixelOffset(titleTextSize)));
        LinearLayout.LayoutParams params = createTitleParams();
        // A positive value becomes a scaled right margin, for example 16 gives scaleHeight(16). A
        // value of 0 or less keeps the margin at 0 and instead clears the container's right
        // padding.
        if(extraRightPadding > 0) params.rightMargin = SizeUtils.scaleHeight(extraRightPadding);
        titleText.setLayoutParams(params);

        title_container.addView(titleText);

        if(extraRightPadding <= 0) adjustTitlePadding();

        return titleText;
    }

    /**
     * The title bar found most recently by setTitleText, setPlainTitle or one of the addTitleWith
     * methods.
     */
    private TextView titleBar;
    public TextView setPlainTitle(String str) {
        titleBar = (TextView) findView2(R.id.header_base_title_bar);
        if (titleBar != null){
            titleBar.setText(str);
            ViewStyleHelper.noopTextViews(titleBar);
            titleBar.setVisibility(View.VISIBLE);
        }
        return titleBar;
    }

    public View addTitleWithIcon(String title, @DrawableRes int iconId, View.OnClickListener listener) {
        // The stub must still be uninflated, because setLayoutResource and inflate are called on
        // the result without a null check.
        ViewStub title_content_stub_with_icon = (ViewStub) findView2(R.id.header_base_title_content_stub);
        title_content_stub_with_icon.setLayoutResource(R.layout.title_with_icon_layout);
        title_content_stub_with_icon.inflate();

        titleBar = (TextView) findView2(R.id.header_base_title_bar);
        ColorFiltImageView icon = (ColorFiltImageView) findView2(R.id.iv_icon);
        if (titleBar != null) {
            titleBar.setText(title);
            ViewStyleHelper.noopTextViews(titleBar);
        }
        if (icon != null) {
            SkinUtils.setImageResource(icon, iconId);
            // The listener is attached even when it is null. It returns the icon, whereas
            // addTitleWithRightIcon returns the title bar.
            icon.setOnClickListener(listener);
        }
        return icon;
    }

    public TextView addTitleWithRightIcon(String title, @DrawableRes int iconId, View.OnClickListener listener) {
        ViewStub title_content_stub_with_icon = (ViewStub) findView2(R.id.header_base_title_content_stub);
        title_content_stub_with_icon.setLayoutResource(R.layout.title_with_right_icon_layout);
        title_content_stub_with_icon.inflate();

        titleBar = (TextView) findView2(R.id.header_base_title_bar);
        ColorFiltImageView icon = (ColorFiltImageView) findView2(R.id.iv_icon);
        if (titleBar != null) {
            titleBar.setText(title);
            ViewStyleHelper.noopTextViews(titleBar);
        }
        if (icon != null) {
            SkinUtils.setImageResource(icon, iconId);
            // Here a null listener leaves the icon's click handling unchanged.
            if (listener != null)
                icon.setOnClickListener(listener);
        }
        return titleBar;
    }
}
