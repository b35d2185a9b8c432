// Stand-in for SmartRefreshLayout 1.x: the base of its classic header and footer: a title, an arrow and a spinner.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.SmartUtil;


/**
 * Subclasses make (or inflate) the views and set mTitleText, mArrowView (arrow) and mProgressView (spinner). A refresh
 * or load shows the spinner in place of the arrow until it ends.
 */
public abstract class InternalClassics<T extends InternalClassics> extends RelativeLayout {

    /** How the view moves with the content. */
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected ArrowDrawable mArrowDrawable;
    protected ProgressDrawable mProgressDrawable;
    /** How long, in ms, the result stays shown after the end. */
    protected int mFinishDuration = 500;
    protected int backgroundColor;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row that a subclass made in code shows: the arrow (mArrowView, mArrowDrawable) and the hidden spinner (mProgressView, mProgressDrawable),
     * each 20dp square, before the title views that the subclass adds; then addCentred.
     */
    protected LinearLayout newIconRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = SmartUtil.dp2px(20);
        mArrowView = new ImageView(context);
        mArrowView.setImageDrawable(mArrowDrawable = new ArrowDrawable());
        row.addView(mArrowView, new LinearLayout.LayoutParams(size, size));
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable = new ProgressDrawable());
        mProgressView.setVisibility(View.GONE);
        row.addView(mProgressView, new LinearLayout.LayoutParams(size, size));
        return row;
    }

    /** Puts the row in the middle of this view, which is at least 60dp high. */
    protected void addCentred(LinearLayout row) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(row, lp);
        setMinimumHeight(SmartUtil.dp2px(60));
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** The layout's state changed; subclasses set the title. */
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /** A refresh or load started: the spinner replaces the arrow. */
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(View.GONE);
        }
    }

    /** The refresh or load ended: the spinner goes and the arrow comes back. */
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(View.VISIBLE);
        }
        return mFinishDuration;
    }

    /** Sets the background color. */
    public T setPrimaryColor(int color) {
        backgroundColor = color;
        setBackgroundColor(color);
        return self();
    }

    /** Sets the color of the title, the arrow and the spinner. */
    public T setAccentColor(int color) {
        if (mTitleText != null) {
            mTitleText.setTextColor(color);
        }
        if (mArrowDrawable != null) {
            mArrowDrawable.setColor(color);
        }
        if (mProgressDrawable != null) {
            mProgressDrawable.setColor(color);
        }
        return self();
    }

    /** Sets the color of the title, the arrow and the spinner from a color resource. */
    public T setAccentColorId(int colorRes) {
        return setAccentColor(getContext().getColor(colorRes));
    }

    /** Sets the title's text size, in sp. */
    public T setTextSizeTitle(float size) {
        if (mTitleText != null) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return self();
    }

    /** Sets the arrow's drawable; null leaves the arrow empty. */
    public T setArrowDrawable(Drawable drawable) {
        mArrowDrawable = null;
        if (mArrowView != null) {
            mArrowView.setImageDrawable(drawable);
        }
        return self();
    }

    /** The first color is the background, the second the title's. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setPrimaryColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }
}
