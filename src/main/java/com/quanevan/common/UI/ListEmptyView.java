package com.quanevan.common.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Shown in place of an empty list: a picture above a line of text.
 */
public class ListEmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView headerView;

    public ListEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerView = new TextView(context);
        headerView.setTextColor(Color.GRAY);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        headerView.setGravity(Gravity.CENTER);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    public void setHeader(int stringRes) {
        headerView.setText(stringRes);
    }

    public void setHeader(String text) {
        headerView.setText(text);
    }

    /** Colour of the line of text, from a colour resource. */
    public void setTextColor(@ColorRes int colorRes) {
        headerView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
