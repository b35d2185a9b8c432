package com.quanevan.tyty.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text whose end part always shows: setSpanEndText("Class one, Class two", " and 3 more") shortens
 * the first part with an ellipsis where the line is too narrow for both.
 */
public class SpanEndTextView extends AppCompatTextView {
    private String spanText = "";
    private String endText = "";

    public SpanEndTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public SpanEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setSpanEndText(String text, String end) {
        spanText = text != null ? text : "";
        endText = end != null ? end : "";
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fit(w);
        }
    }

    private void fit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            setText(spanText + endText);
            return;
        }
        float room = available - getPaint().measureText(endText);
        CharSequence head = room > 0 ? TextUtils.ellipsize(spanText, getPaint(), room, TextUtils.TruncateAt.END) : "";
        setText(head + endText);
    }
}
