package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label whose characters stand one under another, one per line, for narrow upright buttons.
 * Any text set on it (from code or the layout) is laid out that way.
 */
public class VerticalTextViewV2 extends AppCompatTextView {

    public VerticalTextViewV2(Context context) {
        this(context, null);
    }

    public VerticalTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() < 2) {
            super.setText(text, type);
            return;
        }
        StringBuilder vertical = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                continue;
            }
            if (vertical.length() > 0) {
                vertical.append('\n');
            }
            vertical.append(c);
        }
        super.setText(vertical, type);
    }
}
