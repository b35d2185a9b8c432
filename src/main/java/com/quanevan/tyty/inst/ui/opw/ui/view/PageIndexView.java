package com.quanevan.tyty.inst.ui.opw.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page index of the lesson's bottom menu ("3/10"), between the previous and next buttons. When
 * active, a tap opens the page list through the given listener; a small triangle after the text
 * marks that it opens a list. It is shown selected while that list is open.
 */
public class PageIndexView extends LinearLayout {

    private final TextView textView;
    private final TextView triangleView;
    private final OnClickListener clickListener;

    public PageIndexView(Context context, boolean enabled, OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        triangleView = new TextView(context);
        triangleView.setTextColor(Color.WHITE);
        triangleView.setText("\u25BE");
        addView(triangleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setIndexActive(enabled);
    }

    public TextView getTextView() {
        return textView;
    }

    /** Whether a tap opens the page list. */
    public void setIndexActive(boolean active) {
        setOnClickListener(active ? clickListener : null);
        setClickable(active);
        triangleView.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /** Shown selected while the page list is open. */
    public void setSelectedPageIndexView(boolean selected) {
        setSelected(selected);
        setAlpha(selected ? 0.7f : 1f);
    }

    /** visibility: View.VISIBLE, INVISIBLE or GONE. */
    public void setTriangleTagVisible(int visibility) {
        triangleView.setVisibility(visibility);
    }

    public void reset() {
        textView.setText("");
        setSelectedPageIndexView(false);
    }
}
