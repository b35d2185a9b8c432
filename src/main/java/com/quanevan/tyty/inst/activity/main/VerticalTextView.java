package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label whose characters stand one under another (one per line), for narrow vertical tags.
 */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        if (text == null) {
            super.setText(null);
            return;
        }
        StringBuilder vertical = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) vertical.append('\n');
            vertical.append(text.charAt(i));
        }
        super.setText(vertical);
    }
}
