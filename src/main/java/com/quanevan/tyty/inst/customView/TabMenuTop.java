package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * Row of tab titles at the top of a screen: one tab is selected at a time, and a click selects
 * the tab and tells the listener its index.
 */
public class TabMenuTop extends LinearLayout {

    public interface TabItemClickListener {
        void onItemClick(View view, int position);
    }

    private TabItemClickListener onItemClickListener;
    private boolean fixRightBtn;
    private boolean portStyle;
    private int selectedIndex = -1;
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<TextView> badgeViews = new ArrayList<>();

    public TabMenuTop(Context context) {
        this(context, null);
    }

    public TabMenuTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTabs(String... titles) {
        setTabsWithSelected(0, titles);
    }

    public void setTabsWithSelected(int selected, String... titles) {
        removeAllViews();
        tabViews.clear();
        badgeViews.clear();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, portStyle ? 15 : 18);
            // on the phone the padding follows the design's scale, as the header's other paddings do
            int padding = portStyle ? AppBootstrap.appRuntime.dimenScaler.scaleX(24) : 24;
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> {
                setSelectedTab(index);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, index);
                }
            });
            // Each tab sits in a frame with its badge: a small red dot at the top right, hidden
            // until a caller shows it.
            TextView badge = new TextView(getContext());
            badge.setBackgroundColor(0xFFE53935);
            badge.setVisibility(View.GONE);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(tab, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            frame.addView(badge, new FrameLayout.LayoutParams(12, 12, Gravity.TOP | Gravity.END));
            addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tabViews.add(tab);
            badgeViews.add(badge);
        }
        selectedIndex = -1;
        setSelectedTab(selected);
    }

    /** Marks the tab at index as selected without calling the listener. */
    public void setSelectedTab(int index) {
        if (index < 0 || index >= tabViews.size()) return;
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setSelected(i == index);
            tab.setTextColor(SkinUtils.getColor(i == index ? R.color.tab_top_title_color_selected : R.color.tab_top_title_color_unselected));
        }
    }

    public int getmSelectIndex() {
        return selectedIndex;
    }

    public View getTabView(int position) {
        return tabViews.get(position);
    }

    /** The red dot of the tab at position: hidden until the caller shows it. */
    public View getBadgeView(int position) {
        return badgeViews.get(position);
    }

    public int getTabCount() {
        return tabViews.size();
    }

    public void setOnItemClickListener(TabItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setFixRightBtn(boolean fixRightBtn) {
        this.fixRightBtn = fixRightBtn;
    }

    public void setIsPortStyle(boolean portStyle) {
        this.portStyle = portStyle;
    }
}
