package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import resource.SkinUtils;

/**
 * A text cut to a few lines with a "more" link under it when it is longer. Tapping "more"
 * expands the text when the view is expandable, and tells the listener.
 */
public class TxtMoreView extends LinearLayout {

    /** Told when "more" is tapped. */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /** The same listener under the name some callers use. */
    public interface OnMoreListener {
        void onMore();
    }

    private final TextView textView;
    private final TextView moreView;
    private int maxLines = 4;
    private boolean expanded;
    private boolean expandable = true;
    private boolean showMore = true;
    private Runnable moreListener;

    public TxtMoreView(Context context) {
        this(context, null);
    }

    public TxtMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreView = new TextView(context);
        moreView.setText("...");
        moreView.setVisibility(GONE);
        moreView.setOnClickListener(this::onMoreTapped);
        addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.post(this::updateLines);
    }

    /** Extra pixels and multiplier between the text's lines, as TextView takes them. */
    public void setLineSpacing(int add, float mult) {
        textView.setLineSpacing(add, mult);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        updateLines();
    }

    /** Text colour and size from resources. */
    public void setTextAttrs(int colorRes, int dimenRes) {
        textView.setTextColor(SkinUtils.getColor(colorRes));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        updateLines();
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setmListener(OnMoreClickListener listener) {
        moreListener = listener == null ? null : listener::onMoreClick;
    }

    public void setmListener(OnMoreListener listener) {
        moreListener = listener == null ? null : listener::onMore;
    }

    /** Whether the text is longer than its lines (cut, with the "more" mark shown). */
    public boolean hasMore() {
        return !expanded && textView.getLayout() != null && textView.getLineCount() > maxLines;
    }

    public boolean isExpandable() {
        return hasMore();
    }

    /** Whether the "more" mark shows under a cut text. */
    public void setmIsShowMore(boolean showMore) {
        this.showMore = showMore;
        updateLines();
    }

    /** A tap on the text. */
    public void setOnclick(OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    /** Gravity of the text inside its line. */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    private void onMoreTapped(View v) {
        if (expandable) {
            setExpanded(true);
        }
        if (moreListener != null) {
            moreListener.run();
        }
    }

    private void updateLines() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : maxLines);
        boolean cut = !expanded && textView.getLayout() != null && textView.getLineCount() > maxLines;
        moreView.setVisibility(cut && showMore ? VISIBLE : GONE);
    }
}
