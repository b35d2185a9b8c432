package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import resource.SkinUtils;

/**
 * A title led by small labels: each tag in white on its own colour (a colour resource), then the
 * title text.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** tags and tagColors pair by index; a tag without a colour uses the last one given. */
    public void setContentAndTag(String content, List<String> tags, List<Integer> tagColors) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (tag == null || tag.isEmpty()) {
                    continue;
                }
                int start = text.length();
                text.append(' ').append(tag).append(' ');
                int end = text.length();
                if (tagColors != null && !tagColors.isEmpty()) {
                    int colorRes = tagColors.get(Math.min(i, tagColors.size() - 1));
                    text.setSpan(new BackgroundColorSpan(SkinUtils.getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(' ');
            }
        }
        if (content != null) {
            text.append(content);
        }
        setText(text);
    }
}
