package com.quanevan.tyty.inst.ui.memorizeWords.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the word lists (collected, wrong, learned, reviewing, mastered): the number of words
 * over the list's name. The selected tab is shown in bold and dark, the others light.
 */
public class CiShuTabLayout extends LinearLayout {

    private final TextView numberText;
    private final TextView titleText;

    public CiShuTabLayout(Context context) {
        this(context, null);
    }

    public CiShuTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        numberText = new TextView(context);
        numberText.setGravity(Gravity.CENTER);
        numberText.setTextSize(20);
        numberText.setText("0");
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setSelect(false);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** The word count as the server gives it; empty shows 0. */
    public void setNumber(String number) {
        numberText.setText(number == null || number.isEmpty() ? "0" : number);
    }

    /** The word count shown; 0 when the server gave no number. */
    public int getNumber() {
        try {
            return Integer.parseInt(numberText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setSelect(boolean selected) {
        setSelected(selected);
        int color = selected ? Color.DKGRAY : Color.GRAY;
        numberText.setTextColor(color);
        titleText.setTextColor(color);
        numberText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        titleText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
