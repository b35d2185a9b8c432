/*
 * Extends the Material TabLayout so each styled tab gets a custom view holding a title and two
 * badge TextViews, and draws the selection indicator as a rounded bar, either solid or gradient.
 * Tabs enter through setTabStyle, which inflates the view, records its badges in per-position
 * lists for the getters, tags the tab with its position and hands it to TabLayout. The public
 * indicator fields are shared state. A one-shot layout listener sets indicatorTop and
 * indicatorLeft, updateTabStyle moves indicatorLeft when selection changes, and the inner
 * IndicatorDrawable reads them when drawing. Selection styling runs only while the view is
 * attached.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import colors.ColorStateHelper;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import resource.SkinUtils;

/**
 * TabLayout with a custom indicator.
 * <ul>
 * <li>indicator_color Color</li>
 * <li>indicator_width Dimension</li>
 * <li>indicator_height Dimension</li>
 * </ul>
 */

public class IndicatorTabLayout extends TabLayout {

    /**
     * Left edge of the bar in pixels, used when indicatorStartPosition is set. The first-layout
     * listener and updateTabStyle both write it.
     */
    public int indicatorLeft;
    // 指示器
    public int indicatorWidth;
    public int indicatorHeight;
    /**
     * Gap added below indicatorTop before the bar starts.
     */
    public int indicatorSpacing;

    /**
     * Base for the bar's top. 0 means not yet measured, and while it is 0 each new tab registers a
     * listener to measure it.
     */
    public int indicatorTop;

    // 标签字体
    public int textSize;
    public int selectedTextSize;
    public int textColor;
    public int selectedTextColor;
    public ColorStateList textColorStateList;
    // 指示器是否从标题左侧开始
    public boolean indicatorStartPosition;

    // 单色
    public boolean gradientIndicator;
    public int indicatorColor;
    // 渐变
    public int indicatorStartColor;
    public int indicatorEndColor;

    public boolean boldStyle;
    public boolean selectedTextBold;

    /**
     * Small badge views (tvMsgRdt) stored by tab position and returned by getMsgTextViewAt.
     */
    private List<TextView> msgTextViews;
    /**
     * Larger badge views (tvMsgRdtBig) stored by tab position and returned by getMsgTextView.
     */
    private List<TextView> msgBigTextViews;

    public IndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ColorStateList createTextColorStateList(@ColorInt int textColor, @ColorInt int selectedTextColor) {
        int[][] states = new int[2][];
        int[] colors = new int[2];

        // The selected entry must come first. A ColorStateList uses the first state set that
        // matches, and the empty set matches every state, so placed first it would give selected
        // tabs textColor too.
        states[0] = SELECTED_STATE_SET;
        colors[0] = selectedTextColor;

        states[1] = EMPTY_STATE_SET;
        colors[1] = textColor;

        return new ColorStateList(states, colors);
    }

    public TextView getMsgTextView(int msgBalance) {
        // Returns null for a position past the list's end, or before any tab was styled.
        if (msgBigTextViews != null && msgBigTextViews.size() > msgBalance) {
            return msgBigTextViews.get(msgBalance);
        } else {
            return null;
        }
    }

    public TextView getMsgTextViewAt(int msgBalance) {
        if (msgTextViews != null && msgTextViews.size() > msgBalance) {
            return msgTextViews.get(msgBalance);
        } else {
            return null;
        }
    }

    /** The count badge of a tab (see getMsgTextView), under the name the notice screen uses. */
    public TextView getDotTextView(int index) {
        return getMsgTextView(index);
    }

    /** The red dot of a tab (see getMsgTextViewAt), where a dot type is bound. */
    public TextView getTabTextView(int index) {
        return getMsgTextViewAt(index);
    }

    public IndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorTabLayout);
        // Both indicator sizes pass through dimenScaler again when the drawable is built below.
        indicatorWidth = array.getDimensionPixelSize(R.styleable.IndicatorTabLayout_indicator_width, 82);
        indicatorHeight = array.getDimensionPixelSize(R.styleable.IndicatorTabLayout_indicator_height, AppBootstrap.appRuntime.dimenScaler.scaleY(4));
        indicatorSpacing = array.getDimensionPixelSize(R.styleable.IndicatorTabLayout_indicator_spacing, AppBootstrap.appRuntime.dimenScaler.scaleY(6));
        selectedTextBold = array.getBoolean(R.styleable.IndicatorTabLayout_tabSelectedTextBold, true);
        boldStyle = array.getBoolean(R.styleable.IndicatorTabLayout_tabBoldStyle, false);
        indicatorColor = array.getColor(R.styleable.IndicatorTabLayout_indicator_color, SkinUtils.getColor(R.color.ls_color_theme_blue));
        indicatorStartColor = array.getColor(R.styleable.IndicatorTabLayout_indicator_StartColor, SkinUtils.getColor(R.color.ls_color_theme_blue));
        indicatorEndColor = array.getColor(R.styleable.IndicatorTabLayout_indicator_EndColor, SkinUtils.getColor(R.color.ls_color_white));


        gradientIndicator = array.getBoolean(R.styleable.IndicatorTabLayout_gradientIndicator, false);
        indicatorStartPosition = array.getBoolean(R.styleable.IndicatorTabLayout_indicator_startPosition, false);

        textSize = array.getDimensionPixelSize(R.styleable.IndicatorTabLayout_android_textSize, 28);
        selectedTextSize = array.getDimensionPixelSize(R.styleable.IndicatorTabLayout_tabSelectedTextSize, 32);
        textColorStateList = ColorStateHelper.getColorStateList(context, array, R.styleable.IndicatorTabLayout_tabTextColor);
        selectedTextColor = array.getColor(R.styleable.IndicatorTabLayout_tabSelectedTextColor, SkinUtils.getColor(R.color.ls_color_theme_blue));
        // textColor reads the same tabTextColor attribute as a single color. Together with
        // selectedTextColor it builds the state list that replaces the one read above.
        textColor = array.getColor(R.styleable.IndicatorTabLayout_tabTextColor, SkinUtils.getColor(R.color.ls_new_color_sub_main));

        // 设置TAB文字默认色值
        textColorStateList = createTextColorStateList(textColor,selectedTextColor);
        array.recycle();

        // The gradient constructor sets both colors, so draw applies a shader. The solid
        // constructor leaves them 0, so the paint's color is used.
        if (gradientIndicator) {
            setSelectedTabIndicator(new IndicatorDrawable(indicatorStartColor, indicatorEndColor, AppBootstrap.appRuntime.dimenScaler.scaleX(indicatorWidth), AppBootstrap.appRuntime.dimenScaler.scaleY(indicatorHeight)));
        } else {
            setSelectedTabIndicator(new IndicatorDrawable(indicatorColor, AppBootstrap.appRuntime.dimenScaler.scaleX(indicatorWidth), AppBootstrap.appRuntime.dimenScaler.scaleY(indicatorHeight)));
        }

        // A transparent ripple color keeps taps from showing TabLayout's ripple.
        setTabRippleColorResource(R.color.transparent);
    }

    /**
     * Draws an indicator with round edges on {@link TabLayout}.
     */
    private class IndicatorDrawable extends Drawable {

        private Shader gradientShader;
        private Paint paint = new Paint();

        /**
         * These shadow the outer fields of the same name and hold the already scaled size.
         * indicatorLeft, indicatorTop and indicatorSpacing are still read from the enclosing
         * layout.
         */
        private int indicatorWidth;
        private int indicatorHeight;
        public int startColor;
        public int endColor;

        private float boundsLeft;
        private float boundsRight;

        public IndicatorDrawable(@ColorInt int color, int width, int height) {
            paint.setColor(color);
            this.indicatorWidth = width;
            this.indicatorHeight = height;
        }

        public IndicatorDrawable(@ColorInt int startColor, @ColorInt int endColor, int width, int height) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.indicatorWidth = width;
            this.indicatorHeight = height;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            boundsLeft = getBounds().left;
            boundsRight = getBounds().right;

            RectF indicator;
            // The radius is half the height in integer math, which gives fully rounded ends.
            // Example: height 5 gives r = 2.
            float r = indicatorHeight / 2;
            float center = (boundsRight + boundsLeft) / 2;

            // With indicatorStartPosition the bar starts at indicatorLeft. Otherwise it is
            // centered in the bounds TabLayout supplies. Example: bounds 100 to 300 and width 80
            // give center 200 and a bar from 160 to 240.
            if (indicatorStartPosition) {
                indicator = new RectF(indicatorLeft, indicatorTop + indicatorSpacing, indicatorLeft + indicatorWidth,
                        indicatorTop + indicatorHeight + indicatorSpacing);
            } else {
                indicator = new RectF(center - indicatorWidth / 2, indicatorTop + indicatorSpacing, center + indicatorWidth / 2,
                        indicatorTop + indicatorHeight + indicatorSpacing);
            }

            // A gradient is used only when both colors are nonzero. The shader is rebuilt on every
            // draw to span the current bar, from its top-left to its bottom-right corner.
            if (startColor != 0 && endColor != 0) {
                gradientShader = new LinearGradient(indicator.left, indicator.top, indicator.right, indicator.bottom, startColor, endColor, Shader.TileMode.CLAMP);
                paint.setShader(gradientShader);
            }

            canvas.drawRoundRect(indicator, r, r, paint);
        }

        /**
         * Alpha and color filters are ignored, so the paint keeps its own color or shader.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    public void applyTabStyle(@NonNull Tab tab, int position) {
        // The first tab styled this way is selected, and later ones are not.
        boolean selectedTab = getTabCount() == 0;
        setTabStyle(tab, position, selectedTab);
    }

    /**
     * Two-argument addTab calls land here, and the tab is styled and added at the end. setTabStyle
     * calls the three-argument overload, so this does not recurse.
     */
    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        int position = getTabCount();
        setTabStyle(tab, position, setSelected);
    }

    public void setTabStyle(Tab tab, int position, boolean setSelected) {
        // The lists hold each tab's views at its position. getMsgTextView and getMsgTextViewAt
        // index them by that position.
        if (msgTextViews == null)
            msgTextViews = new LinkedList<>();
        if (msgBigTextViews == null)
            msgBigTextViews = new ArrayList<>();


        ColorStateList colorStateList = textColorStateList;
        if (tab != null) {
            View tabView;
            TextView textView;
            // The gradient setting also chooses which tab layout is inflated. Both layouts need
            // tv_title, because it is used without a check.
            if (gradientIndicator)
                tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_gradient, null);
            else
                tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);

            textView = tabView.findViewById(R.id.tv_title);
            if (boldStyle) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            textView.setTextColor(colorStateList);
            // Sizes are attribute pixels rescaled by dimenScaler. updateTabStyle switches between
            // textSize and selectedTextSize the same way.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(textSize));

            TextView tvMsgRdt = tabView.findViewById(R.id.tvMsgRdt);
            TextView tvMsgRdtBig = tabView.findViewById(R.id.tvMsgRdtBig);

            // Only tabs added before indicatorTop is known register a listener. Several may
            // register, and each writes the shared fields once.
            if (indicatorTop == 0) {
                TextView finalTextView = textView;
                tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A bottom of 0 means the view is not laid out yet, so the listener waits
                        // for a later pass instead of removing itself. indicatorTop ends 14 scaled
                        // units above the tab view's bottom.
                        if (tabView.getBottom() > 0) {
                            indicatorTop = tabView.getBottom() - AppBootstrap.appRuntime.dimenScaler.scaleY(14);
                            indicatorLeft = finalTextView.getLeft();
                            tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            textView.setText(tab.getText());

            // A tab added again after tabs were removed takes the place of the removed tab's views.
            if (msgTextViews.size() > position) {
                msgTextViews.set(position, tvMsgRdt);
            } else {
                msgTextViews.add(tvMsgRdt);
            }

            if (msgBigTextViews.size() > position) {
                msgBigTextViews.set(position, tvMsgRdtBig);
            } else {
                msgBigTextViews.add(tvMsgRdtBig);
            }

            tab.setCustomView(tabView);
            // The tag carries the position to updateTabStyle, which needs it to place
            // indicatorLeft.
            tab.setTag(position);

        }

        // The three-argument addTab inserts at position, which addTab passes as the current tab
        // count.
        addTab(tab, position, setSelected);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on attach and removed on detach. This keeps it from being
        // added twice across reattachments, and styling stops while the view is detached.
        addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * All three callbacks restyle the tab from its current isSelected state, so unselecting
     * reverts its size and weight.
     */
    public OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            updateTabStyle(tab);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            updateTabStyle(tab);
        }

        @Override
        public void onTabReselected(Tab tab) {
            updateTabStyle(tab);
        }
    };

    public void updateTabStyle(Tab tab) {
        TextView textView;
        View tabView;
        if (tab == null) {
            return;
        }

        int position;
        Object tag = tab.getTag();
        if (tag != null) {
            // Tags come from setTabStyle. A tab without one is treated as position 0.
            position = (int) tag;
        } else {
            position = 0;
        }

        tabView = tab.getCustomView();
        if (tabView != null) {
            textView = tabView.findViewById(R.id.tv_title);
            if (selectedTextBold) {
                // Bold follows selection only when selectedTextBold is set. Otherwise the weight
                // set from boldStyle stays.
                textView.setTypeface(Typeface.defaultFromStyle(tab.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
            }
            // This assumes equal tab widths: left = scaled 16 plus position times this tab's
            // width. Example: position 2, width 150 and a scaled offset of 16 give 316.
            indicatorLeft = AppBootstrap.appRuntime.dimenScaler.scaleX(16) + (position * (tabView.getRight() - tabView.getLeft()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(tab.isSelected() ? selectedTextSize : textSize));

            // Relayout so the changed text size is measured again.
            tabView.requestLayout();

            tab.setCustomView(tabView);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
