/*
 * Hosts a horizontally scrolling row of buttons and tab items inside one LinearLayout. Whichever
 * creation method runs first (createButton, inflateItemView or inflateContainerView) builds that
 * row, so that first call fixes the row's padding and layout params for the life of the view.
 * Every item goes through appendContentView, which adds it to the row and then rechecks
 * visibility. resetScroll and takeOutContentView also recheck after removing items. The create and
 * inflate methods of the implemented interfaces map onto a few tab helpers that inflate a layout,
 * wrap it in a holder and apply default title styling.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class HorizontalScrollButtonsView extends HorizontalScrollView implements NoticeScrollView, ScrollDialogHost {

    /**
     * The shared row of items. It stays null until the first creation method builds it, and
     * appendContentView drops views while it is null.
     */
    private LinearLayout container;
    /**
     * When false, onTouchEvent declines every touch, so the row cannot be dragged.
     */
    private boolean canScroll = true;

    public HorizontalScrollButtonsView(Context context) {
        this(context, null);
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCheckOne(boolean checkOne) {
        this.checkOne = checkOne;
    }

    public HorizontalScrollButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 按钮上下排放的判断标识
    private int orientation = LinearLayout.HORIZONTAL;
    private int gravity = Gravity.LEFT;
    // 用于单选和多选的判断
    private boolean checkOne;

    public HorizontalScrollButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScrollButtonsView);
        // checkOne defaults to true. Without the attribute the view acts as single-select and
        // hides itself when it holds exactly one item.
        checkOne = a.getBoolean(R.styleable.HorizontalScrollButtonsView_checkOne, true);
        a.recycle();
        initView();
    }

    // 单选时，只有一个按钮则隐藏整个控件
    private void updateVisibility() {
        // Multi-select rows never change their own visibility here.
        if (!checkOne) {
            return;
        }
        // Example: one child gives GONE, while zero or two children give VISIBLE. A row emptied by
        // resetScroll therefore shows again.
        if (container.getChildCount() == 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // The scroll position is not saved or restored when the view is recreated.
        setSaveEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }


    @Override
    public void takeOutContentView(View contentView) {
        container.removeView(contentView);
        // Rechecks so that a single-select row that drops to one item hides.
        updateVisibility();
    }

    @Override
    public void appendContentView(View contentView) {
        // Views appended before the row exists are discarded, not queued.
        if (container == null) {
            return;
        }
        container.addView(contentView);
        updateVisibility();
    }

    @Override
    public ColorFiltButton createButton(Context context, String text) {
        // On first use this builds the row with 20-unit side padding, full-size params and small
        // top and left margins. inflateItemView and inflateContainerView build it differently, so
        // whichever runs first decides the row's setup.
        if (container == null) {
            container = new LinearLayout(context);
            container.setPadding(SizeUtils.scaleWidth(20),0,SizeUtils.scaleWidth(20),0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(4),AppBootstrap.appRuntime.dimenScaler.scaleY(4), 0, 0);
            container.setLayoutParams(lp);
            container.setOrientation(orientation);
            container.setGravity(gravity);
            addView(container);
        }
        ColorFiltButton button = new ColorFiltButton(context);
        SkinUtils.setViewBackgroundDrawable(button, R.drawable.bg_element_selector);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // The text color is a state list, so it follows the button's view state.
        button.setTextColor(ContextCompat.getColorStateList(context,R.color.bg_element_text_selector));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context,R.dimen.font_text_t3));
        // The button is added before its params are edited. addView without params gives it
        // LinearLayout params, which the cast below relies on.
        appendContentView(button);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = SizeUtils.scaleHeight(166);
        layoutParams.height = SizeUtils.scaleWidth(64);
        layoutParams.setMargins(0,0,0,AppBootstrap.appRuntime.dimenScaler.scaleY(4));
        button.setPadding(0,0,0,0);
        button.setLayoutParams(layoutParams);
        return button;
    }

    @Override
    public void clearItems() {
        // The children are left untouched. This view is re-anchored in a RelativeLayout parent at
        // full width and wrapped height, pinned to the parent's bottom and placed below the view
        // with id head.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.BELOW, R.id.head);
        setLayoutParams(lp);
    }

    public TabViewHolderBase addTabWithWidth(Context context, String title, @LayoutRes int layoutRes, boolean expand) {
        // -1 means "use a default layout". The else pairs with if (expand), so a caller's own
        // layout id passes through unchanged. Example: (-1, true) picks
        // tab_button_adjustable_w_match, and (-1, false) picks tab_button_adjustable.
        if (layoutRes == -1)
            if (expand)
                layoutRes = R.layout.tab_button_adjustable_w_match;
            else
                layoutRes = R.layout.tab_button_adjustable;

        View tabView = inflateContainerView(context, layoutRes);
        TabViewHolderBase viewHolder = new TabHolder(tabView);

        // Default title styling is applied before the title is set. A null or empty title keeps
        // whatever text the layout defines.
        ViewStyleHelper.setTabTitleDefault(viewHolder.tabButton);
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tabButton.setText(title);
        }
        return viewHolder;
    }

    public TabViewHolderBase addTab(Context context, String title, @LayoutRes int layoutRes) {
        return addTabWithWidth(context, title, layoutRes, false);
    }

    public TabViewHolderBase addSimpleTab(Context context, String title, @LayoutRes int layoutRes) {
        if (layoutRes == -1) {
            // The default layout is picked between two variants by VersionSwitch's flag.
            layoutRes = VersionSwitch.pickIntByFlag(R.layout.tab_button_simple, R.layout.tab_button_simple_port);
        }
        // Unlike the other tab helpers, this goes through inflateItemView. If it runs first, the
        // row gets no side padding and takes this view's own layout height.
        View tabView = inflateItemView(context, layoutRes);
        TabViewHolderBase viewHolder = new TabHolder(tabView);
        ViewStyleHelper.setTabTitleDefault(viewHolder.tabButton);
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tabButton.setText(title);
        }
        return viewHolder;
    }

    public TabViewHolderBase addSmallTextTab(Context context, String title, @LayoutRes int layoutRes) {
        if (layoutRes == -1) {
            layoutRes = R.layout.tab_button_simple_text_small;
        }
        // Unlike the other helpers, this skips setTabTitleDefault, so the small-text layout keeps
        // its own styling.
        View tabView = inflateContainerView(context, layoutRes);
        TabViewHolderBase viewHolder = new TabHolder(tabView);
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tabButton.setText(title);
        }
        return viewHolder;
    }

    @Override
    public TabViewHolderBase createDividerItem(Context context) {
        // Divider items reuse a category button layout and a CategoryViewHolder instead of
        // TabHolder.
        View view = inflateContainerView(context, R.layout.layout_single_category_btn_port);
        return new CategoryViewHolder(view);
    }

    @Override
    public TabViewHolderBase createContentItem(Context context, String title) {
        return addSimpleTab(context, title, -1);
    }

    @Override
    public TabViewHolderBase createCloseItem(Context context) {
        // Close items are untitled tabs that use the width-expanding layout.
        return addTabWithWidth(context, null, -1, true);
    }

    @Override
    public TabViewHolderBase createTitleItem(Context context, String text) {
        return addSmallTextTab(context, text, -1);
    }

    @Override
    public TabViewHolderBase createNoticeItem(Context context, String title) {
        // Notice items are built exactly like content items.
        return createContentItem(context, title);
    }

    @Override
    public TabViewHolderBase createSpacerItem(Context context) {
        // Spacer items are content items with a null title, so they show the layout's own default
        // text.
        return createContentItem(context, null);
    }

    @Override
    public void resetScroll() {
        if (container == null) {
            return;
        }
        // Clears every item. In single-select mode the empty row becomes visible again, because
        // only a count of exactly one hides it.
        container.removeAllViews();
        updateVisibility();
    }

    public void setOnInterrupTouchListener(ScrollDialogHost.DialogItem dialogItem) {
    }

    /**
     * 初始化顶部item
     *
     * @param context
     * @param layout
     * @return
     */
    public View inflateItemView(Context context, @LayoutRes int layout) {
        if (container == null) {
            container = new LinearLayout(context);
            // This view must already have layout params, because their height sizes the row.
            // getLayoutParams() returns null on a view without them, and reading height would then
            // throw.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getLayoutParams().height);
            container.setLayoutParams(lp);
            container.setOrientation(orientation);
            container.setGravity(gravity);
            addView(container);
        }
        // Passing the container as root applies the item layout's root params without attaching
        // it. appendContentView attaches it next.
        View view = LayoutInflater.from(context).inflate(layout, container, false);
        appendContentView(view);
        return view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, the event is reported as unhandled, so drags do not scroll the row.
        if (true == canScroll) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public View inflateContent(Context context, @LayoutRes int layout) {
        return inflateContainerView(context, layout);
    }

    @Override
    public View inflateView(Context context, @LayoutRes int layout) {
        return inflateContainerView(context, layout);
    }

    public View inflateContainerView(Context context, @LayoutRes int layout) {
        if (container == null) {
            container = new LinearLayout(context);
            container.setPadding(SizeUtils.scaleWidth(20),0,SizeUtils.scaleWidth(20),0);
            // In a portrait app the row wraps its content's height. Otherwise it takes this view's
            // own layout height, which must then already be set.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppBootstrap.isPortraitApp() ? LinearLayout.LayoutParams.WRAP_CONTENT : getLayoutParams().height);
            container.setLayoutParams(lp);
            container.setOrientation(orientation);
            container.setGravity(gravity);
            addView(container);
        }
        View view = LayoutInflater.from(context).inflate(layout, container, false);
        appendContentView(view);
        return view;
    }

    @Override
    public TabViewHolderBase createBlankItem(Context context) {
        return addTab(context, null, -1);
    }

    @Override
    public FrameLayout getScrollView() {
        // The view itself is the scroll container, since HorizontalScrollView is a FrameLayout.
        return this;
    }

    @Override
    public TabViewHolderBase createIconItem(Context context, int startIcon, String title, int endIcon) {
        return null;
    }
}
