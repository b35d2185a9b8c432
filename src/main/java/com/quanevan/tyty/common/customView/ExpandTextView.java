package com.quanevan.tyty.common.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.R;

/**
 * A text folded to a number of lines. When it is longer and expanding is enabled, the folded text ends with
 * an "Expand" link and the unfolded one with a "Collapse" link (on a line of its own with closeInNewLine);
 * the change of height can be animated. The width to fold at is given (initWidth / setTotalRealWidth), since
 * the text is often set before the view is laid out.
 */
public class ExpandTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "\u2026 ";

    private CharSequence originalText = "";
    private String showText;
    private int foldLines = 3;
    private int totalWidth;
    private boolean expandEnable = true;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private boolean expanded;
    private int openSuffixColor = Color.BLUE;
    private int closeSuffixColor = Color.BLUE;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width, in pixels, the text is folded at. */
    public void initWidth(int width) {
        this.totalWidth = width;
    }

    public void setTotalRealWidth(int width) {
        this.totalWidth = width;
    }

    /** The number of lines the folded text keeps. */
    @Override
    public void setMaxLines(int maxLines) {
        this.foldLines = maxLines;
        if (originalText != null) {
            // null only while TextView's constructor applies the layout's attributes
            refreshText();
        }
    }

    public void setExpandEnable(boolean expandEnable) {
        this.expandEnable = expandEnable;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    /** The plain words of the text, for accessibility. */
    public void setShowText(String showText) {
        this.showText = showText;
        setContentDescription(showText);
    }

    public void setOpenSuffixColor(int color) {
        this.openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        this.closeSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        this.originalText = text != null ? text : "";
        this.expanded = false;
        refreshText();
    }

    /** Lays the text out again, folded or unfolded as it stands. */
    public void refreshText() {
        setText(expanded ? buildExpanded() : buildFolded());
        setMovementMethod(expandEnable ? LinkMovementMethod.getInstance() : null);
    }

    private int layoutWidth() {
        int width = totalWidth > 0 ? totalWidth : getWidth();
        return Math.max(0, width - getPaddingLeft() - getPaddingRight());
    }

    private StaticLayout layout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private CharSequence buildFolded() {
        int width = layoutWidth();
        if (width <= 0) {
            return originalText;
        }
        StaticLayout full = layout(originalText, width);
        if (full.getLineCount() <= foldLines) {
            return originalText;
        }
        String suffix = expandEnable ? getContext().getString(R.string.button_z_kai) : "";
        int lastLineStart = full.getLineStart(foldLines - 1);
        int lastLineEnd = full.getLineEnd(foldLines - 1);
        float room = width - getPaint().measureText(ELLIPSIS + suffix);
        int end = lastLineEnd;
        while (end > lastLineStart && getPaint().measureText(originalText, lastLineStart, end) > room) {
            end--;
        }
        while (end > lastLineStart && (originalText.charAt(end - 1) == '\n')) {
            end--;
        }
        SpannableStringBuilder folded = new SpannableStringBuilder(originalText.subSequence(0, end));
        folded.append(ELLIPSIS);
        if (expandEnable) {
            appendLink(folded, suffix, openSuffixColor, true);
        }
        return folded;
    }

    private CharSequence buildExpanded() {
        SpannableStringBuilder text = new SpannableStringBuilder(originalText);
        if (expandEnable) {
            text.append(closeInNewLine ? "\n" : " ");
            appendLink(text, getContext().getString(R.string.button_s_qi), closeSuffixColor, false);
        }
        return text;
    }

    private void appendLink(SpannableStringBuilder text, String word, final int color, final boolean expand) {
        int start = text.length();
        text.append(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toggle(expand);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle(boolean expand) {
        final int startHeight = getHeight();
        expanded = expand;
        refreshText();
        if (!hasAnimation || startHeight <= 0 || TextUtils.isEmpty(originalText)) {
            return;
        }
        int width = layoutWidth();
        int endHeight = layout(getText(), width).getHeight() + getPaddingTop() + getPaddingBottom();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
