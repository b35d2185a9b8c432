package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import resource.SkinUtils;

/**
 * A text whose ending always shows: setText(text, end) cuts the text with "…" when text and end do
 * not fit in the lines, so the end (a count such as "(3)") stays visible. The two parts may have
 * their own colours.
 */
public class EndTextView extends AppCompatTextView {

    private String mainText = "";
    private String endText = "";
    private int mainColor;
    private int endColor;
    private boolean colorsSet;

    public EndTextView(Context context) {
        super(context);
    }

    public EndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colours of the text and of its end (colour resources) and the size (a dimension resource). */
    public void setTextAttrs(int mainColorRes, int endColorRes, int dimenRes) {
        mainColor = SkinUtils.getColor(mainColorRes);
        endColor = SkinUtils.getColor(endColorRes);
        colorsSet = true;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
        apply(mainText);
        post(this::fit);
    }

    /** Whether the view takes focus (and with it the selected look). */
    public void setFocus(boolean focus) {
        setFocusable(focus);
        setFocusableInTouchMode(focus);
        setSelected(focus);
    }

    public void setText(String text, String end) {
        mainText = text == null ? "" : text;
        endText = end == null ? "" : end;
        apply(mainText);
        post(this::fit);
    }

    private void apply(String shownMain) {
        SpannableStringBuilder text = new SpannableStringBuilder(shownMain);
        if (colorsSet) {
            text.setSpan(new ForegroundColorSpan(mainColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start = text.length();
        text.append(endText);
        if (colorsSet && endText.length() > 0) {
            text.setSpan(new ForegroundColorSpan(endColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(text, BufferType.SPANNABLE);
    }

    /** Shortens the text, a character at a time, until it and its end fit in the lines. */
    private void fit() {
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (layout == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
            return;
        }
        for (int keep = mainText.length() - 1; keep > 0; keep--) {
            apply(mainText.substring(0, keep) + "…");
            Layout cut = getLayout();
            if (cut == null) {
                return;
            }
            int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            if (available <= 0) {
                return;
            }
            float width = getPaint().measureText(getText().toString());
            if (width <= (float) available * maxLines) {
                return;
            }
        }
    }
}
