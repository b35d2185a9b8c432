/*
 * Shows a vertical list of buttons in a ScrollView. The first call to inflateButtonView or
 * createButton lazily creates one vertical LinearLayout child, and every later item is appended to
 * it in call order. The create*Item methods serve the dialog-host interface: each picks a layout,
 * inflates and appends it through inflateButtonView, and wraps it in a holder. A layoutId of -1
 * means the method's default layout. resetScroll empties the list but keeps the container, and
 * setCanScroll gates touch scrolling.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

/**
 * 多个按钮，上下滑动
 */
public class VerticalScrollButtonsView extends ScrollView implements ScrollDialogHost, NoticeScrollView {

    /**
     * This is the scroll view's only child, created by whichever of inflateButtonView or
     * createButton runs first, so its margins depend on that path. ScrollView accepts only one
     * direct child, hence the null checks before addView.
     */
    private LinearLayout layout;
    private boolean canScroll = true;

    public VerticalScrollButtonsView(Context context) {
        super(context);
        setupScrollView();
    }

    public VerticalScrollButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollView();
    }

    public VerticalScrollButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupScrollView();
    }

    public void setOnInterrupTouchListener(DialogItem interrupTouchListener) {

    }

    /**
     * 设置ScrollView的固定属性
     */
    private void setupScrollView() {
        setSaveEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Titles use the small-text tab layout with the default tab style.
     */
    @Override
    public TabViewHolderBase createTitleItem(Context context, String title) {
        TabViewHolderBase holderBase = createSmallTextButton(context, title, -1);
        return holderBase;
    }

    /**
     * Content items, and spacers (a null title), use the simple tab button with default styling,
     * and VersionSwitch picks the layout.
     */
    @Override
    public TabViewHolderBase createContentItem(Context context, String title) {
        return createSimpleTabButton(context, title, -1);
    }

    @Override
    public TabViewHolderBase createSpacerItem(Context context) {
        return createContentItem(context, null);
    }

    /**
     * Notice items use the dialog layout and skip the default tab style, keeping that layout's own
     * look.
     */
    @Override
    public TabViewHolderBase createNoticeItem(Context context, String title) {
        return createSimpleButton(context, title, R.layout.tab_button_dialog, false);
    }

    /**
     * 创建空项
     */
    @Override
    public TabViewHolderBase createBlankItem(Context context) {
        // Blank and close items both use the adjustable tab layout with no text; close items take
        // the width-matching variant.
        return createTabButtonWithLayout(context, null, -1);
    }

    @Override
    public TabViewHolderBase createCloseItem(Context context) {
        return createAdjustableTabButton(context, null, -1, true);
    }

    /**
     * Removes no items. It only replaces this view's params with RelativeLayout params that span
     * the width, pin it to the parent's bottom and place it below the view with id head, so it
     * expects a RelativeLayout parent.
     */
    @Override
    public void clearItems() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, R.id.head);
        setLayoutParams(params);
    }

    /**
     * Dividers are single-category buttons styled like tab titles.
     */
    @Override
    public TabViewHolderBase createDividerItem(Context context) {
        View view = inflateButtonView(context, R.layout.layout_single_category_btn);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        ViewStyleHelper.setTabTitleDefault(holder.tabButton);
        return holder;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    @Override
    public FrameLayout getScrollView() {
        return this;
    }

    /**
     * Empties the list but keeps the container so later appends reuse it; it does nothing before
     * any item exists.
     */
    @Override
    public void resetScroll() {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
    }

    @Override
    public void appendContentView(View view) {
        // The view is dropped if nothing has created the container yet, because only
        // inflateButtonView and createButton create it.
        if (layout == null) {
            return;
        }
        layout.addView(view );
    }

    @Override
    public void takeOutContentView(View view) {
        layout.removeView(view);
    }

    /**
     * Both inflate entry points also append the view to the list, not only inflate it.
     */
    @Override
    public View inflateView(Context context, @LayoutRes int layoutId) {
        return inflateButtonView(context, layoutId);
    }

    @Override
    public View inflateContent(Context context, @LayoutRes int layoutId) {
        return inflateButtonView(context, layoutId);
    }

    @Override
    public TabViewHolderBase createIconItem(Context context, @LayoutRes int layoutId, String btnText, @DrawableRes int iconID) {
        View rootView = inflateButtonView(context, layoutId);
        TabItemHolder holder = new TabItemHolder(rootView);
        holder.setIconAndTitle(btnText, iconID);
        return holder;
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public View inflateButtonView(Context context, @LayoutRes int layoutId) {
        if (layout == null) {
            layout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.TOP);
            addView(layout);
        }

        // Inflating against the list with attachToRoot false resolves the XML layout params as
        // LinearLayout params before the explicit addView.
        View richTextView = LayoutInflater.from(context).inflate(layoutId, layout, false);
        layout.addView(richTextView);

        return richTextView;
    }

    /**
     * Builds a skinned ColorFiltButton in code, sized 166 by 64 units through SizeUtils, with a
     * scaled 4-pixel gap below it.
     */
    @Override
    public ColorFiltButton createButton(Context context, String text) {
        if (layout == null) {
            layout = new LinearLayout(context);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(4), AppBootstrap.appRuntime.dimenScaler.scaleY(4), 0, 0);


            layout.setLayoutParams(params);

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.TOP);
            addView(layout);
        }

        ColorFiltButton richTextView = new ColorFiltButton(context);
        SkinUtils.setViewBackgroundDrawable(richTextView, R.drawable.bg_element_selector);
        richTextView.setText(text);
        richTextView.setGravity(Gravity.CENTER);

       richTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.bg_element_text_selector));
        richTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, R.dimen.font_text_t3));

        layout.addView(richTextView);
        // The params are read after addView, because LinearLayout assigns default LayoutParams
        // there; before that the cast would have nothing to work on.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) richTextView.getLayoutParams();
        params.width = SizeUtils.scaleHeight(166);
        params.height = SizeUtils.scaleWidth(64);
        params.setMargins(0, 0, 0,AppBootstrap.appRuntime.dimenScaler.scaleY(4) );
        richTextView.setPadding(0,0,0,0);
        richTextView.setLayoutParams(params);

        return richTextView;
    }

    /**
     * With scrolling off, this returns false instead of scrolling; interception below still
     * follows ScrollView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true == canScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        return super.onInterceptTouchEvent(ev);

    }

    /**
     * 创建可调节尺寸的tab按钮
     */
    public TabViewHolderBase createAdjustableTabButton(Context context, String text, @LayoutRes int layoutId, boolean fixWidth) {
        // With -1, fixWidth picks the width-matching adjustable layout, otherwise the plain one.
        // Null or empty text leaves the layout's own text.
        int layoutIdFail = layoutId;
        if (layoutIdFail == -1) {
            if (fixWidth) {
                layoutIdFail = R.layout.tab_button_adjustable_w_match;
            } else {
                layoutIdFail = R.layout.tab_button_adjustable;
            }
        }
        View rootView = inflateButtonView(context, layoutIdFail);
        TabViewHolderBase holder = new TabHolder(rootView);
        ViewStyleHelper.setTabTitleDefault(holder.tabButton);
        if (!TextUtils.isEmpty(text)) {
            holder.tabButton.setText(text);
        }
        return holder;
    }

    /**
     * 创建可调节尺寸的tab按钮，宽度不撑满
     */
    public TabViewHolderBase createTabButtonWithLayout(Context context, String btnText, @LayoutRes int layoutId) {
        return createAdjustableTabButton(context, btnText, layoutId, false);
    }

    /**
     * 创建简单的tab按钮
     */
    public TabViewHolderBase createSimpleTabButton(Context context, String btnText, @LayoutRes int layoutId) {
        return createSimpleButton(context, btnText, layoutId, true);
    }

    /**
     * When isSetStyle is false, the default tab styling is skipped; createNoticeItem relies on
     * this.
     */
    public TabViewHolderBase createSimpleButton(Context context, String btnText, @LayoutRes int layoutId, boolean isSetStyle) {
        int layoutIdFail = layoutId;
        if (layoutIdFail == -1) {
            // With -1, pickIntByFlag chooses between the simple and simple_port layouts.
            layoutIdFail = VersionSwitch.pickIntByFlag(
                    R.layout.tab_button_simple,
                    R.layout.tab_button_simple_port);
        }
        View rootView = inflateButtonView(context, layoutIdFail);
        TabViewHolderBase holder = new TabHolder(rootView);
        if (isSetStyle) {
            ViewStyleHelper.setTabTitleDefault(holder.tabButton);
        }
        if (!TextUtils.isEmpty(btnText)) {
            holder.tabButton.setText(btnText);
        }
        return holder;
    }

    /**
     * 创建简单的小号字的tab按钮
     */
    public TabViewHolderBase createSmallTextButton(Context context, String btnText, @LayoutRes int layoutId) {
        int layoutIdFail = layoutId;
        if (layoutIdFail == -1) {
            // The small-text layout is the default; otherwise this matches createSimpleTabButton.
            layoutIdFail = R.layout.tab_button_simple_text_small;
        }
        View rootView = inflateButtonView(context, layoutIdFail);
        TabViewHolderBase holder = new TabHolder(rootView);
        ViewStyleHelper.setTabTitleDefault(holder.tabButton);
        if (!TextUtils.isEmpty(btnText)) {
            holder.tabButton.setText(btnText);
        }
        return holder;
    }
}
