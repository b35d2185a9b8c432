/*
 * Horizontally scrolling tab strip: each added title inflates an item layout into one
 * SlidingIndicatorLayout row, and the item is recorded in viewToTitleMap, tabItems and titles,
 * whose positions follow the row's child order. A click or touch on a title goes through selectTab
 * or setSelectedIndex. These recolour titles and backgrounds, ask the row to move its indicator,
 * and then notify the OnTabSwitchListener. The row holds the selected index and, in indicator
 * mode, draws a bar under the selected title, animating its left and right edges between tabs. The
 * style setters only change fields that addTab reads, so they must be called before tabs are added
 * for layout choices to apply.
 */
package com.quanevan.tyty.common.customView;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.commonqp.customview.eTabStyle;
import com.zhy.autolayout.AutoConstraintLayout;
import app.device.SizeUtils;
import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabMenu extends HorizontalScrollView {
    public interface OnItemClickListener {
        void onItemClicked(View view, int index);
    }

    public interface OnItemTouchListener {
        void onItemTouched(View view, MotionEvent event, int index);
    }

    /**
     * Created by the first added tab and set back to null by removeAllViews; while it is null,
     * getCount and getmSelectIndex report 0 and selectTab does nothing.
     */
    private SlidingIndicatorLayout indicatorLayout;

    OnItemClickListener itemClickListener;
    /**
     * Maps each inflated item view, a direct child of the indicator row, to its title; selectTab
     * looks titles up by child and filterTabsByTitle walks the entries.
     */
    private Map<View, TextView> viewToTitleMap = new ArrayMap<>();

    private OnTabSwitchListener switchListener;

    /**
     * When true, addTab sizes items for a drawn bar and the row draws it; updateIndicatorMode sets
     * it from the tab count in portrait builds.
     */
    private boolean indicatorMode = false;

    private boolean dialogStyle = false;

    private boolean smallBottomStyle = false;

    /**
     * Colour and background resources are read on every reselection; a background of -1 means the
     * default transparent rounded drawable is used.
     */
    @ColorRes
    private int titleColorRes = unselectedTextColorRes;
    @ColorRes
    private int selectedTitleColorRes = selectedTextColorRes;
    @DrawableRes
    private int normalBgRes = -1;
    @DrawableRes
    private int selectedBgRes = -1;

    /**
     * Lists indexed by tab position, appended in addTab order; they must stay in step with the
     * indicator row's children for index lookups to match.
     */
    private List<TabItem> tabItems = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    /**
     * Secondary sends addTab to addSecondaryTab and its port item layout.
     */
    eTabStyle tabStyle = eTabStyle.Normal;

    /**
     * Static finals are initialised before instance fields, so titleColorRes and
     * selectedTitleColorRes above receive these values even though they are declared later.
     */
    private static final int unselectedTextColorRes = VersionSwitch.pickIntByMode(R.color.ls_new_color_assist, R.color.tab_top_title_color_unselected);
    private static final int selectedTextColorRes = VersionSwitch.pickIntByMode(R.color.ls_new_color_main, R.color.tab_top_title_color_selected);
    /**
     * Gap between the bar and the row's bottom edge, read by onDraw through getIndicatorInset.
     */
    private static final int indicatorInset = AppBootstrap.isPortraitApp() ? SizeUtils.scaleHeight(18) : AppBootstrap.appRuntime.dimenScaler.scaleX(5);

    public TabMenu(Context context) {
        this(context, null);
    }

    public TabMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (AppBootstrap.isPortraitApp()) {
            setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        }
    }

    /**
     * Normal and any style other than Secondary share the standard port item layout.
     */
    private int getItemLayout() {
        if (this.tabStyle == eTabStyle.Normal) {
            return R.layout.header_indicator_textview_port;
        } else if (this.tabStyle == eTabStyle.Secondary) {
            return R.layout.sub_header_indicator_textview_port;
        }
        return R.layout.header_indicator_textview_port;
    }

    private int getTitleColor() {
        return SkinUtils.getColor(titleColorRes);
    }

    private int getTitleSelectedColor() {
        return SkinUtils.getColor(selectedTitleColorRes);
    }

    public void setClickAnimated() {
        enableClickAnimation();
    }

    public void setContainerBgColor(int color) {
        setBackgroundColor(color);
    }

    public View addTabAndGetView(String title) {
        return addTab(title);
    }

    /**
     * Follows the same steps as addTab but with the Secondary item layout. Outside indicator mode
     * the title gets a right margin and horizontal padding; in indicator mode the container gets a
     * minimum width instead. No slide view is kept for these items.
     */
    private View addSecondaryTab(String title) {
        ensureIndicator();
        View itemView = LayoutInflater.from(getContext()).inflate(getItemLayout(), this, false);
        TextView tv = (TextView) itemView.findViewById(R.id.header_indicator_tv);
        View container = itemView.findViewById(R.id.header_indicator_container);
        TextView tv_red_dot = (TextView) itemView.findViewById(R.id.header_indicator_tv_red_dot);
        // The cast requires the title's parent in this item layout to be a ConstraintLayout.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
        if (!indicatorMode) {
            lp.rightMargin = SizeUtils.scaleHeight(20);
            tv.setPadding(SizeUtils.scaleHeight(10), tv.getPaddingTop(), SizeUtils.scaleHeight(10), tv.getPaddingBottom());
            tv.setLayoutParams(lp);
        } else {
            container.setMinimumWidth(SizeUtils.scaleHeight(60));
        }
        tv.setTextColor(getTitleColor());
        tv.setText(title);
        // Captured before the add, so the first tab reports 0, the second 1, and so on; the click
        // handler keeps this position.
        final int childCount = indicatorLayout.getChildCount();
        tv.setOnClickListener(v -> {
            onSecondaryTabClicked(childCount, tv, v);
        });
        indicatorLayout.addView(itemView);
        viewToTitleMap.put(itemView, tv);
        // Only the first tab selects itself; later tabs leave the selection unchanged.
        if ((indicatorLayout.getChildCount()) == 1) {
            selectTab(0);
            indicatorLayout.setSelectedIndex(0);
        }
        TabItem tabItem = new TabItem();
        tabItem.titleView = tv;
        tabItem.redDotView = tv_red_dot;
        tabItems.add(tabItem);
        titles.add(title);
        return tv;
    }

    private void ensureIndicator() {
        if (this.indicatorLayout == null) {
            createIndicator();
        }
    }

    /**
     * A WRAP_CONTENT width with fill viewport off lets the row grow wider than the scroll view and
     * scroll; in landscape builds the row fills the height, so the bar sits at the strip's bottom.
     */
    private void createIndicator() {
        indicatorLayout = new SlidingIndicatorLayout(getContext());
        setFillViewport(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppBootstrap.isPortraitApp() ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT);
        indicatorLayout.setLayoutParams(layoutParams);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(indicatorLayout);
    }

    /**
     * Records the click, restyles the tabs and moves the indicator through selectTab, then reports
     * the title and its position to the switch listener.
     */
    private void onTabClicked(final int index, TextView tv, View view) {
        ClickTracker.onClick(view);

        selectTab(index);
        OnTabSwitchListener listener = switchListener;
        if (listener != null) {
            listener.onTabSwitched(tv, index);
        }
    }

    private void onSecondaryTabClicked(final int index, TextView tv, View view) {
        ClickTracker.onClick(view);

        selectTab(index);
        OnTabSwitchListener listener = switchListener;
        if (listener != null) {
            listener.onTabSwitched(tv, index);
        }
    }

    /**
     * Touch handler installed by enableClickAnimation. Only an ACTION_UP inside the title's bounds
     * acts: it plays the click sound, fires the title's click listener through callOnClick, then
     * sets the selection and notifies the switch listener directly. Returning true consumes every
     * event, so the view's own click detection never runs.
     */
    private boolean onTabTouchUp(final int index, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: a 120x40 title accepts an up at (120, 39) but not at (121, 10) or at y 40,
            // because the width check is inclusive and the height check is not.
            if (event.getX() >= 0 && event.getX() <= tabItems.get(index).titleView.getWidth() && event.getY() >= 0 && event.getY() < tabItems.get(index).titleView.getHeight()) {
                AppBootstrap.soundManager.playClickSound();
                this.getTabView(index).callOnClick();
                this.setSelectedIndex(index);
                OnTabSwitchListener listener = switchListener;
                if (listener != null) {
                    listener.onTabSwitched(tabItems.get(index).titleView, index);
                }
            }
        }

        return true;
    }

    /**
     * Indices at or beyond the child count are ignored. Each child with a known title gets the
     * unselected colour and background, or the selected ones; for the match, setSelectedIndex then
     * restyles tabItems again and moves the indicator. onLayout calls this on every layout pass.
     */
    public void selectTab(int index) {
        if (indicatorLayout == null) {
            return;
        }
        if (indicatorLayout.getChildCount() > index) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                View v = indicatorLayout.getChildAt(i);
                TextView tv = viewToTitleMap.get(v);
                if (tv != null) {
                    if (i != index) {
                        tv.setTextColor(getTitleColor());
                        if (normalBgRes != -1) {
                            tv.setBackground(SkinUtils.getDrawable(normalBgRes));
                        } else {
                            tv.setBackground(SkinUtils.getDrawable(VersionSwitch.pickIntByFlag(R.drawable.roundrect_top_transparent, R.drawable.roundrect_top_transparent)));
                        }
                    } else {
                        tv.setTextColor(getTitleSelectedColor());

                        if (selectedBgRes != -1) {
                            tv.setBackground(SkinUtils.getDrawable(selectedBgRes));
                        } else {
                            tv.setBackground(SkinUtils.getDrawable(R.drawable.roundrect_top_transparent));
                        }
                        setSelectedIndex(index);
                    }
                }
            }
        }
    }

    public void setDefaultSelectIndex(int tabIndex) {
        selectTab(tabIndex);
    }

    public boolean isIndicatorMode() {
        return indicatorMode;
    }

    public void setIndicatorMode(boolean indicatorMode) {
        this.indicatorMode = indicatorMode;
    }

    /**
     * Does nothing outside portrait builds. With two or more tabs it turns indicator mode on,
     * otherwise off; only tabs added later and drawing are affected.
     */
    public void updateIndicatorMode() {
        if (!AppBootstrap.isPortraitApp()) {
            return;
        }
        if (getCount() > 1) {
            this.indicatorMode = true;
        } else {
            this.indicatorMode = false;
        }
    }

    public int getCount() {
        if (indicatorLayout == null) {
            return 0;
        }
        return indicatorLayout.getChildCount();
    }

    /**
     * With no titles the selected index is 0, so titles.get throws IndexOutOfBoundsException.
     */
    public String getShowingTitle() {
        return titles.get(getmSelectIndex());
    }

    public int getmSelectIndex() {
        if (indicatorLayout == null) {
            return 0;
        }
        return indicatorLayout.getSelectedIndex();
    }

    /**
     * Secondary-style tabs go to addSecondaryTab. Otherwise small-bottom style takes precedence
     * over dialog style when the item layout is chosen.
     */
    public View addTab(String title) {
        if (tabStyle == eTabStyle.Secondary) {
            return addSecondaryTab(title);
        }
        ensureIndicator();

        int headerLayout = R.layout.header_indicator_textview;
        if (smallBottomStyle) {
            headerLayout = R.layout.header_indicator_textview_small_bottom;
        } else if (dialogStyle) {
            headerLayout = R.layout.header_indicator_textview_dialog;
        }
        View itemView = LayoutInflater.from(getContext()).inflate(headerLayout, this, false);
        final TextView tv = (TextView) itemView.findViewById(R.id.header_indicator_tv);
        tv.setMinWidth(ViewStyleHelper.getScaledDimenPx(getContext(), R.dimen.constructure_head_title_min_with));

        View container = itemView.findViewById(R.id.header_indicator_container);
        View slideSelected = itemView.findViewById(R.id.tab_slide_selected);
        TextView tv_red_dot = (TextView) itemView.findViewById(R.id.header_indicator_tv_red_dot);

        ViewGroup.MarginLayoutParams lp = (AutoConstraintLayout.LayoutParams) tv.getLayoutParams();
        // Without indicator mode the title fills the item width at the t5 font size. With it, the
        // title fills the height and the container gets a minimum width: 160 scaled for
        // small-bottom, otherwise 60 in portrait or 180 in landscape. Dialog items get the base
        // text size; the others get the first-level size plus 10 scaled bottom padding.
        if (!indicatorMode) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t5));
            tv.setLayoutParams(lp);
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.setLayoutParams(lp);
            container.setMinimumWidth(smallBottomStyle ? SizeUtils.scaleHeight(160) : SizeUtils.scaleHeight(AppBootstrap.isPortraitApp() ? 60 : 180));
            if (dialogStyle) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.baseSize));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.common_text_first_level_tab));
                tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), SizeUtils.scaleWidth(10));
            }
        }
        tv.setTextColor(getTitleColor());
        tv.setText(title);
        // The click handler reports this position, captured before the item is added.
        final int childCount = indicatorLayout.getChildCount();
        tv.setOnClickListener(v -> {
            onTabClicked(childCount, tv, v);
        });
        indicatorLayout.addView(itemView);
        viewToTitleMap.put(itemView, tv);
        // For the first tab, tabItems is still empty here, so the size check is false and its
        // slide view starts hidden; setSelectedIndex shows a slide view only when two or more tabs
        // exist.
        if ((indicatorLayout.getChildCount()) == 1) {
            selectTab(0);
            slideSelected.setVisibility((tabItems.size() == 1) ? View.VISIBLE : View.GONE);
            indicatorLayout.setSelectedIndex(0);
        }
        TabItem tabItem = new TabItem();
        tabItem.titleView = tv;
        tabItem.redDotView = tv_red_dot;
        tabItem.slideView = slideSelected;
        tabItems.add(tabItem);
        titles.add(title);
        return tv;
    }

    /** Shows the text as the selected tab's title; without tabs it does nothing. */
    public void setTitle(String title) {
        int index = getmSelectIndex();
        if (index < 0 || index >= tabItems.size()) {
            return;
        }
        tabItems.get(index).titleView.setText(title);
        if (index < titles.size()) {
            titles.set(index, title);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position that has not been added yet.
     */
    public View getTabView(int index) {
        return tabItems.get(index).titleView;
    }

    public View getTabDot(int index) {
        return tabItems.get(index).redDotView;
    }

    /** The tab's title view (a TextView), under the names the tab pages call it by. */
    public View getTabAt(int index) {
        return getTabView(index);
    }

    public View getTabTitleView(int index) {
        return getTabView(index);
    }

    /** The tab's red-dot view, where a count badge is bound. */
    public View getTabBadgeView(int index) {
        return getTabDot(index);
    }

    public void addTitles(String... titles) {
        addTabs(titles);
    }

    public void addTabs(String... titles) {
        for (final String title : titles) {
            addTab(title);
        }
    }

    public void setSwitchOnClickListener(OnTabSwitchListener listener) {
        this.switchListener = listener;
    }

    public interface OnTabSwitchListener {
        void onTabSwitched(View view, int index);
    }

    /**
     * Reapplies the selection after every layout so colours and the bar follow size changes;
     * before the first tab this does nothing, because selectTab needs the indicator row.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        selectTab(getmSelectIndex());
    }

    /**
     * Clears the tab bookkeeping and stops indicator animations before dropping the row, so the
     * next addTab builds a fresh row with positions starting again at 0.
     */
    @Override
    public void removeAllViews() {
        if (viewToTitleMap != null) {
            viewToTitleMap.clear();
        }
        if (tabItems != null) {
            tabItems.clear();
        }
        if (titles != null) {
            titles.clear();
        }
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
            indicatorLayout.cancelAnimations();
            indicatorLayout = null;
        }
        super.removeAllViews();
    }

    /**
     * Takes effect at the next selectTab or setSelectedIndex; tabs already shown keep their look
     * until then.
     */
    public void setCustomStyle(@ColorRes int selectedTitleColorRes, @ColorRes int titleColorRes, @DrawableRes int selectedBgRes, @DrawableRes int normalBgRes) {
        this.selectedTitleColorRes = selectedTitleColorRes;
        this.titleColorRes = titleColorRes;
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;
    }

    /**
     * Replaces the click listener of each existing title, so taps go to onItemClick instead of the
     * selection path; tabs added afterwards keep the default handler. The loop walks titles, so
     * tabItems must be at least as long.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        int index = 0;
        for (String title : titles) {
            int finalIndex = index;
            tabItems.get(finalIndex).titleView.setOnClickListener(view -> onItemClick(finalIndex, view));
            index++;
        }
    }

    /**
     * Sets a touch listener on each existing title; touchReturn is returned for every event, and
     * true also blocks the title's own click handling.
     */
    public void setOnItemTouchClickLisetner(OnItemTouchListener touchListener, boolean touchReturn) {
        int index = 0;
        for (String title : titles) {
            int finalIndex = index;
            tabItems.get(finalIndex).titleView.setOnTouchListener((view, motionEvent) -> onItemTouch(finalIndex,touchListener,touchReturn,view, motionEvent));
            index++;
        }
    }

    /**
     * Dialog style uses indicator mode, the dialog item layout and dialog backgrounds. The bar
     * then spans the whole item, jumps without animation, and is drawn flush with the bottom with
     * square corners.
     */
    public void setSubTabDialogStyle() {
        setPadding(0, 0, 0, 0);
        indicatorMode = true;
        dialogStyle = true;
        selectedBgRes = R.drawable.shape_dialog_tab_seleted_bg;
        normalBgRes = R.drawable.shape_dialog_tab_normal_bg;
    }

    /**
     * Small-bottom style uses indicator mode, the small-bottom item layout, a bar width of 112
     * scaled and a bottom gap of 7 scaled.
     */
    public void setSubTabNoMargin() {
        setPadding(0, 0, 0, 0);
        indicatorMode = true;
        smallBottomStyle = true;
    }

    /**
     * Switches to Secondary items with the port sub-tab colours and backgrounds; it must come
     * before addTab, which reads tabStyle.
     */
    public void setSubTabPortStyle() {
        tabStyle = eTabStyle.Secondary;
        selectedTitleColorRes = R.color.sub_tab_selected_text_color_port;
        titleColorRes = R.color.sub_tab_unselected_text_color_port;
        selectedBgRes = R.drawable.shape_secondary_tab_selected_bg;
        normalBgRes = R.drawable.shape_secondary_tab_normal_bg;
    }

    /**
     * Applies the same settings as setSubTabPortStyle.
     */
    public void setSubTabSecondaryStyle() {
        tabStyle = eTabStyle.Secondary;
        selectedTitleColorRes = R.color.sub_tab_selected_text_color_port;
        titleColorRes = R.color.sub_tab_unselected_text_color_port;
        selectedBgRes = R.drawable.shape_secondary_tab_selected_bg;
        normalBgRes = R.drawable.shape_secondary_tab_normal_bg;
    }

    /**
     * Shows only the items whose title text equals the given title exactly and sets every other
     * item to GONE; null, or a title that no tab has, hides them all. The selection is not
     * changed.
     */
    public void filterTabsByTitle(String title) {
        if (viewToTitleMap != null) {
            Set<Map.Entry<View, TextView>> entries = viewToTitleMap.entrySet();
            for (Map.Entry<View, TextView> entry : entries) {
                TextView textView = entry.getValue();
                View view = entry.getKey();
                if (view != null) {
                    if (TextUtils.equals(textView.getText().toString(), title)) {
                        textView.setVisibility(VISIBLE);
                        view.setVisibility(VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the touch handling of each existing title with onTabTouchUp; tabs added later are
     * not affected.
     */
    public void enableClickAnimation() {
        for (int i = 0; i < tabItems.size(); i++) {
            int finalIndex = i;
            tabItems.get(finalIndex).titleView.setOnTouchListener((view, motionEvent) -> onTabTouchUp(finalIndex, view, motionEvent));
        }
    }

    /**
     * The switch listener is notified only when an item click listener is set; the selection is
     * not changed here.
     */
    private void onItemClick(int index, View view) {
        ClickTracker.onClick(view);

        OnItemClickListener listener = itemClickListener;
        if (listener != null) {
            listener.onItemClicked(view, index);
            OnTabSwitchListener switchListener = this.switchListener;
            if (switchListener != null) {
                switchListener.onTabSwitched(tabItems.get(index).titleView, index);
            }
        }
    }

    /**
     * On ACTION_UP only the row's selected index and bar move, without recolouring the titles;
     * every event is then forwarded to the listener.
     */
    private boolean onItemTouch(int index, OnItemTouchListener touchListener, boolean touchReturn, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            indicatorLayout.setSelectedIndex(index);
        }
        touchListener.onItemTouched(view, event, index);
        return touchReturn;
    }

    /**
     * Moves the indicator and restyles every tab in tabItems. With a custom selected background,
     * both backgrounds come from the custom pair. Otherwise indicator mode uses the transparent
     * default, and non-indicator mode shows the selected tab's slide view instead, but only when
     * there are at least two tabs.
     */
    public void setSelectedIndex(int index) {
        if (indicatorLayout == null) return;
        indicatorLayout.setSelectedIndex(index);
        for (int i = 0; i < tabItems.size(); i++) {
            TextView titleView = tabItems.get(i).titleView;
            titleView.setTextColor(index == i ? getTitleSelectedColor() : getTitleColor());
            if (selectedBgRes != -1) {
                titleView.setBackground(SkinUtils.getDrawable(index == i ? selectedBgRes : normalBgRes));
            } else {
                if (indicatorMode) {
                    titleView.setBackground(SkinUtils.getDrawable(R.drawable.roundrect_top_transparent));
                } else {
                    if (tabItems.get(i).slideView != null) {
                        if (tabItems.size() > 1) {
                            tabItems.get(i).slideView.setVisibility(index == i ? View.VISIBLE : View.GONE);
                        } else {
                            tabItems.get(i).slideView.setVisibility(View.GONE);
                        }
                    }
                    titleView.setBackground(SkinUtils.getDrawable(R.drawable.roundrect_top_transparent));
                }

            }
        }
    }

    // Tab row that draws an animated indicator bar under the selected tab.
    private final class SlidingIndicatorLayout extends LinearLayout {

        Paint indicatorPaint;

        private int indicatorColor = SkinUtils.getColor(R.color.ls_new_color_theme);
        /**
         * Default bar width from a dimension; measureSelectedTab and dialog-style animation
         * replace it with the measured title width.
         */
        private int indicatorWidth = SizeUtils.scaleHeightF(getResources().getDimension(R.dimen.indicator_width));
        /**
         * Bar edges in row pixels; onDraw and animateIndicatorTo treat an indicatorLeft of 0 as
         * not yet measured.
         */
        private int selectedIndex = 0;
        private int indicatorRight = 0;
        private int indicatorLeft = 0;
        private ValueAnimator leftAnimator;
        private ValueAnimator rightAnimator;
        private AnimatorSet animatorSet;


        private TextPaint textPaint;

        public SlidingIndicatorLayout(Context context) {
            this(context, null);
        }

        public SlidingIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SlidingIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // LinearLayout skips onDraw by default; this enables the bar drawing.
            setWillNotDraw(false);
            indicatorPaint = new Paint();
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(indicatorColor);
        }

        /**
         * Used as a TypeEvaluator for its side effect: it stores the interpolated left edge and
         * requests a redraw. Example: start 100, end 300 and fraction 0.25 give 150.
         */
        private Integer evaluateLeft(float fraction, Integer startValue, Integer endValue) {
            indicatorLeft = (int) (startValue + 1f * (endValue - startValue) * fraction);
            postInvalidate();
            return null;
        }

        /**
         * Stores only the right edge; the paired left animator's postInvalidate redraws both
         * edges.
         */
        private Integer evaluateRight(float fraction, Integer startValue, Integer endValue) {
            indicatorRight = (int) (startValue + 1f * (endValue - startValue) * fraction);
            return null;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            animateIndicatorTo(selectedIndex);
        }

        /**
         * Cancels a running transition first, so the edges start from where they are now. Before
         * the first measurement (left edge 0), non-dialog styles skip animation and onDraw places
         * the bar. The target centres a bar of indicatorWidth under the text. Example: item at
         * 200, title at 10 and 100 wide, text 60, bar 40 give 200+10+20+10 = 240, right edge 280.
         * Dialog style uses the item's x and the title width, with zero duration.
         */
        private void animateIndicatorTo(int selectedIndex) {

            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
                animatorSet = null;
            }
            if (indicatorLeft == 0 && !isDialogStyleOf(TabMenu.this)) {
                return;
            }
            TextView textView = getTabTextView(selectedIndex);
            textPaint = textView.getPaint();
            final int nextTextWidth = (int) textPaint.measureText(textView.getText().toString());
            final int nextTabLeftPosition;
            if (isDialogStyleOf(TabMenu.this)) {
                indicatorWidth = textView.getMeasuredWidth();
                nextTabLeftPosition = (int) getChildAt(selectedIndex).getX();
            } else {
                nextTabLeftPosition = (int) (getChildAt(selectedIndex).getX() + textView.getX() + (textView.getMeasuredWidth() -
                        nextTextWidth) / 2f + (nextTextWidth - indicatorWidth) / 2f);
            }
            final int nextTabRightPosition = nextTabLeftPosition + indicatorWidth;
            final int curTabLeftPosition = indicatorLeft;
            final int curTabRightPosition = indicatorRight;
            leftAnimator = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    return evaluateLeft(fraction, startValue, endValue);
                }
            }, curTabLeftPosition, nextTabLeftPosition);
            rightAnimator = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    return evaluateRight(fraction, startValue, endValue);
                }
            }, curTabRightPosition, nextTabRightPosition);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(isDialogStyleOf(TabMenu.this) ? 0 : 100);
            animatorSet.play(leftAnimator).with(rightAnimator);
            animatorSet.start();
        }

        /**
         * Reads the item's first child, then that child's first child, unwrapping one more level
         * when it is an AutoConstraintLayout; item layouts must nest the title this way or the
         * cast fails.
         */
        private TextView getTabTextView(int selectedIndex) {
            ViewGroup tabView = (ViewGroup) getChildAt(selectedIndex);
            ViewGroup textViewWrapper = (ViewGroup) tabView.getChildAt(0);
            if (textViewWrapper.getChildAt(0) instanceof AutoConstraintLayout) {
                return (TextView) ((AutoConstraintLayout) textViewWrapper.getChildAt(0)).getChildAt(0);
            } else {
                return (TextView) textViewWrapper.getChildAt(0);
            }
        }

        /**
         * removeAllViews calls this so no evaluator keeps writing edges for a row that is being
         * discarded.
         */
        public void cancelAnimations() {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            if (leftAnimator != null) {
                leftAnimator.cancel();
                leftAnimator = null;
            }
            if (rightAnimator != null) {
                rightAnimator.cancel();
                rightAnimator = null;
            }
        }

        /**
         * Places the bar directly, without animation, using the same centring formula as
         * animateIndicatorTo; the width is 112 scaled for small-bottom style, otherwise the
         * title's measured width.
         */
        private void measureSelectedTab() {
            TextView textView = getTabTextView(selectedIndex);
            textPaint = textView.getPaint();
            final int nextTextWidth = (int) textPaint.measureText(textView.getText().toString());
            if (isSmallBottomStyleOf(TabMenu.this)) {
                indicatorWidth = SizeUtils.scaleHeight(112);
            } else {
                indicatorWidth = textView.getMeasuredWidth();
            }
            if (isDialogStyleOf(TabMenu.this)) {
                indicatorLeft = (int) getChildAt(selectedIndex).getX();
            } else {
                indicatorLeft = (int) (getChildAt(selectedIndex).getX() + textView.getX() +
                        (textView.getMeasuredWidth() - nextTextWidth) / 2f + (nextTextWidth - indicatorWidth) / 2f);
            }
            indicatorRight = indicatorLeft + indicatorWidth;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!isIndicatorModeOf(TabMenu.this)) return;
            // The first draw with tabs measures the bar in place; later moves come from the
            // animators.
            if (getChildCount() > 0 && indicatorLeft == 0) {
                measureSelectedTab();
            }
            if (selectedIndex < getChildCount()) {


                // The bar is offset tall (4 scaled) and sits offset2 above the bottom; dialog
                // style puts it flush with the bottom. Example: height 100, offset 4 and inset 18
                // give top 78 and bottom 82.
                int offset = AppBootstrap.appRuntime.dimenScaler.scaleX(4);
                int offset2;
                if (isSmallBottomStyleOf(TabMenu.this)) {
                    offset2 = AppBootstrap.appRuntime.dimenScaler.scaleX(7);
                } else {
                    offset2 = getIndicatorInset();
                }
                int top = getMeasuredHeight() - offset - (isDialogStyleOf(TabMenu.this) ? 0 : offset2);
                int bottom = getMeasuredHeight() - (isDialogStyleOf(TabMenu.this) ? 0 : offset2);
                if (isDialogStyleOf(TabMenu.this)) {
                    RectF oval = new RectF(indicatorLeft, top, indicatorRight, bottom);
                    canvas.drawRoundRect(oval, 0, 0, indicatorPaint);
                } else {
                    RectF oval = new RectF(indicatorLeft, top, indicatorRight, bottom);
                    // A corner radius of half the height gives fully rounded ends.
                    float round = (bottom - top) / 2f;
                    canvas.drawRoundRect(oval, round, round, indicatorPaint);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

    }

    static boolean isIndicatorModeOf(TabMenu v) {
        return v.indicatorMode;
    }

    static boolean isDialogStyleOf(TabMenu v) {
        return v.dialogStyle;
    }

    static boolean isSmallBottomStyleOf(TabMenu v) {
        return v.smallBottomStyle;
    }

    static int getIndicatorInset() {
        return indicatorInset;
    }

    private static class TabItem {
        TextView titleView;
        TextView redDotView;
        View slideView;
    }
}
