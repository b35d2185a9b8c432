package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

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
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, portStyle ? 15 : 18);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(v -> {
                setSelectedTab(index);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, index);
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selectedIndex = -1;
        setSelectedTab(selected);
    }

    /** Marks the tab at index as selected without calling the listener. */
    public void setSelectedTab(int index) {
        if (index < 0 || index >= getChildCount()) return;
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(SkinUtils.getColor(i == index ? R.color.tab_top_title_color_selected : R.color.tab_top_title_color_unselected));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public View getTabView(int position) {
        return getChildAt(position);
    }

    public int getTabCount() {
        return getChildCount();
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
