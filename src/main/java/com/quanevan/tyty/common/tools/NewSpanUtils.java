package com.quanevan.tyty.common.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a styled text piece by piece: append or appendLine starts a piece, and the setters that
 * follow style that piece only; create() gives the whole text.
 */
public class NewSpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int pieceStart;
    private int pieceEnd;

    public NewSpanUtils append(CharSequence text) {
        pieceStart = builder.length();
        builder.append(text == null ? "" : text);
        pieceEnd = builder.length();
        return this;
    }

    /** A piece followed by a line break; the break is not styled. */
    public NewSpanUtils appendLine(CharSequence text) {
        append(text);
        builder.append('\n');
        return this;
    }

    /** The current piece's text size, in pixels. */
    public NewSpanUtils setFontSize(int sizePx) {
        if (pieceEnd > pieceStart) {
            builder.setSpan(new AbsoluteSizeSpan(sizePx), pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public NewSpanUtils setForegroundColor(int color) {
        if (pieceEnd > pieceStart) {
            builder.setSpan(new ForegroundColorSpan(color), pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }
}
