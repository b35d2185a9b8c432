package com.quanevan.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view without the font's extra top and bottom padding, so its text lines up tightly with the views
 * beside it.
 */
public class NoDefaultPaddingTextView extends AppCompatTextView {

    public NoDefaultPaddingTextView(Context context) {
        this(context, null);
    }

    public NoDefaultPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
