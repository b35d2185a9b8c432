package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * TabMenuTop with a line under the selected tab, in the selected title colour.
 */
public class TabMenuTopWithUnLine extends TabMenuTop {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;

    public TabMenuTopWithUnLine(Context context) {
        this(context, null);
    }

    public TabMenuTopWithUnLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = Math.max(2, Math.round(3 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void setSelectedTab(int index) {
        super.setSelectedTab(index);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int index = getmSelectIndex();
        if (index < 0 || index >= getTabCount()) {
            return;
        }
        // The tab sits in a frame: its left edge within this row is the frame's plus the tab's.
        View tab = getTabView(index);
        View frame = (View) tab.getParent();
        int left = frame.getLeft() + tab.getLeft();
        linePaint.setColor(SkinUtils.getColor(R.color.tab_top_title_color_selected));
        canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
    }
}
