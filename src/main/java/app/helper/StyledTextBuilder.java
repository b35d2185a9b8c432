/*
 * Collects text, bold or plain, into one SpannableStringBuilder: appendText stores a pending piece
 * with its bold flag, and build appends that piece, bolding it if flagged.
 */
package app.helper;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

public class StyledTextBuilder {
    private SpannableStringBuilder builder;
    private String text;
    private boolean bold;

    public StyledTextBuilder() {
        this.builder = new SpannableStringBuilder();
        this.text = "";
        this.resetBold();
    }

    private void appendPending() {
        // Empty text is skipped, so no zero-length span is made.
        if (this.text.length() != 0) {
            int start = this.builder.length();
            this.builder.append(this.text);
            int end = this.builder.length();
            if (this.bold) {
                this.builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
    }

    public SpannableStringBuilder build() {
        this.appendPending();
        // Clearing the pending piece stops a second build from appending it again; the same
        // builder is returned each time, so it keeps growing.
        this.text = "";
        this.resetBold();
        return this.builder;
    }

    public StyledTextBuilder appendText(@NonNull String text, boolean bold) {
        this.text = text;
        this.bold = bold;
        return this;
    }

    private void resetBold() {
        this.bold = false;
    }
}
