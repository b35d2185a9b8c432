/*
 * Footer for the SmartRefresh load-more gesture that uses its own `home_footer` layout, where an
 * extra line view is shown once no more data remains. The constructor wires the layout's arrow,
 * progress and title views into the inherited fields, then applies `ClassicsFooter` styled
 * attributes for drawable sizes and margin, finish duration, spinner style, drawables, title size,
 * colors and seven status texts. Each text comes from its attribute if set, else from the matching
 * public static default, else from a string resource. While `noMoreData` is true, state changes,
 * the start animator and finish text updates are ignored, so the end-of-list message and line stay
 * visible.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.quanevan.tyty.inst.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.zhy.autolayout.AutoConstraintLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import resource.SkinUtils;

public class MRefreshFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    /**
     * These static defaults are read only in the constructor when the matching attribute is
     * absent, so they must be set before a footer is built to take effect.
     */
    public static String defaultPullingText;
    public static String defaultReleaseText;
    public static String defaultLoadingText;
    public static String defaultRefreshingText;
    public static String defaultFinishText;
    public static String defaultFailedText;
    public static String defaultNothingText;

    /**
     * When true, freezes the footer in its end-of-list look; changed only through `setNoMoreData`.
     */
    protected boolean noMoreData = false;
    /**
     * Shown only in the no-more-data state.
     */
    private View lineView;
    protected String pullingText;
    protected String releaseText;
    protected String loadingText;
    protected String refreshingText;
    protected String failedText;
    protected String nothingText;
    protected String finishText;

    public MRefreshFooter(Context context) {this(context, null);}

    public MRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        View.inflate(context, R.layout.home_footer, this);

        ImageView arrowView = findViewById(R.id.srl_classics_arrow);
        // The overrides below read `mArrowView`, `mProgressView` and `mTitleText`, so these must be assigned before any state
        // callback arrives.
        mArrowView = arrowView;
        ImageView progressView = findViewById(R.id.srl_classics_progress);
        mProgressView = progressView;
        lineView = findViewById(R.id.line_view_group);
        mTitleText = (TextView) findViewById(R.id.srl_classics_title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsFooter);

        AutoConstraintLayout.LayoutParams lpArrow = (AutoConstraintLayout.LayoutParams) arrowView.getLayoutParams();
        AutoConstraintLayout.LayoutParams lpProgress = (AutoConstraintLayout.LayoutParams) progressView.getLayoutParams();
        // Arrow and progress share one right margin, 20dp unless the attribute is set.
        lpArrow.rightMargin = lpProgress.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlDrawableMarginRight, SmartUtil.dp2px(20));
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableArrowSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableArrowSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableProgressSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableProgressSize, lpProgress.height);
        // `srlDrawableSize` is applied after the arrow- and progress-specific sizes, so when both
        // are set the general size wins; e.g. arrow size 20dp with drawable size 24dp leaves the
        // arrow at 24dp. An absent attribute keeps the size from the layout.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpProgress.height);

        // Keeps the inherited value of `mFinishDuration` when the attribute is absent.
        mFinishDuration = ta.getInt(R.styleable.ClassicsFooter_srlFinishDuration, mFinishDuration);
        // The attribute value indexes `SpinnerStyle.values` directly; a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(R.styleable.ClassicsFooter_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal)];

        if (ta.hasValue(R.styleable.ClassicsFooter_srlDrawableArrow)) {
            arrowView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_srlDrawableArrow));
        } else {
            // A default drawable is created only when no attribute is given and the layout
            // supplied none, so a drawable set in `home_footer` is kept.
            if (arrowView.getDrawable() == null) {
                (mArrowDrawable = new ArrowDrawable()).setColor(0xFF666666);
                arrowView.setImageDrawable(mArrowDrawable);
            }
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlDrawableProgress)) {
            progressView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_srlDrawableProgress));
        } else {
            if (progressView.getDrawable() == null) {
                (mProgressDrawable = new ProgressDrawable()).setColor(0xFF666666);
                progressView.setImageDrawable(mProgressDrawable);
            }
        }

        // The title size is applied in pixels and only when the attribute exists, leaving the
        // layout's size otherwise.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextSizeTitle)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlTextSizeTitle, SmartUtil.dp2px(16)));
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlPrimaryColor)) {
            // Colors go through the base class setters, and only when the attribute is present.
            super.setPrimaryColor(ta.getColor(R.styleable.ClassicsFooter_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlAccentColor)) {
            super.setAccentColor(ta.getColor(R.styleable.ClassicsFooter_srlAccentColor, 0));
        }

        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextPulling)) {
            pullingText = ta.getString(R.styleable.ClassicsFooter_srlTextPulling);
        } else {
            // Example: with no `srlTextPulling` attribute and `defaultPullingText` null, the text
            // is the `srl_footer_pulling` string resource; the six texts below follow the same
            // order.
            pullingText = defaultPullingText != null ? defaultPullingText : context.getString(R.string.srl_footer_pulling);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextRelease)) {
            releaseText = ta.getString(R.styleable.ClassicsFooter_srlTextRelease);
        } else {
            releaseText = defaultReleaseText != null ? defaultReleaseText : context.getString(R.string.srl_footer_release);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextLoading)) {
            loadingText = ta.getString(R.styleable.ClassicsFooter_srlTextLoading);
        } else {
            loadingText = defaultLoadingText != null ? defaultLoadingText : context.getString(R.string.srl_footer_loading);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextRefreshing)) {
            refreshingText = ta.getString(R.styleable.ClassicsFooter_srlTextRefreshing);
        } else {
            refreshingText = defaultRefreshingText != null ? defaultRefreshingText : context.getString(R.string.srl_footer_refreshing);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextFinish)) {
            finishText = ta.getString(R.styleable.ClassicsFooter_srlTextFinish);
        } else {
            finishText = defaultFinishText != null ? defaultFinishText : context.getString(R.string.srl_footer_finish);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextFailed)) {
            failedText = ta.getString(R.styleable.ClassicsFooter_srlTextFailed);
        } else {
            failedText = defaultFailedText != null ? defaultFailedText : context.getString(R.string.srl_footer_failed);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextNothing)) {
            nothingText = ta.getString(R.styleable.ClassicsFooter_srlTextNothing);
        } else {
            nothingText = defaultNothingText != null ? defaultNothingText : context.getString(R.string.srl_footer_nothing);
        }
        // Must come after every attribute read; the array cannot be used afterwards.
        ta.recycle();

        progressView.animate().setInterpolator(null);
        // In the layout editor the footer previews as loading with the arrow hidden; at runtime it
        // starts with the pulling text, arrow visible and progress hidden.
        mTitleText.setText(isInEditMode() ? loadingText : pullingText);
        if (isInEditMode()) {
            arrowView.setVisibility(GONE);
        } else {
            progressView.setVisibility(GONE);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        // Returning early keeps the end-of-list text and line from being overwritten by later
        // gestures.
        if (noMoreData)
            return;
        switch (newState) {
            // `None` falls through into `PullUpToLoad`: it shows the arrow again after loading hid
            // it, then sets the pulling text and turns the arrow to 180 degrees.
            case None:
                arrowView.setVisibility(VISIBLE);
            case PullUpToLoad:
                mTitleText.setText(pullingText);
                arrowView.animate().rotation(180);
                break;
            case Loading:
            // During loading only the text changes and the arrow is hidden; the progress view is
            // not touched here.
            case LoadReleased:
                arrowView.setVisibility(GONE);
                mTitleText.setText(loadingText);
                break;
            case ReleaseToLoad:
                mTitleText.setText(releaseText);
                // Releasing turns the arrow back to 0 degrees, opposite to the pulling rotation.
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                mTitleText.setText(refreshingText);
                arrowView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change updates the views; the method reports true either way.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            View arrowView = mArrowView;
            // Hides arrow and progress (`mArrowView` and `mProgressView`) and shows `lineView`; the else branch
            // restores the arrow and hides `lineView`, leaving progress hidden.
            if (noMoreData) {
                mTitleText.setText(SkinUtils.getString(R.string.description_have_toend));
                arrowView.setVisibility(GONE);
                mProgressView.setVisibility(GONE);
                lineView.setVisibility(VISIBLE);
            } else {
                mTitleText.setText(pullingText);
                arrowView.setVisibility(VISIBLE);
                mProgressView.setVisibility(GONE);
                lineView.setVisibility(GONE);
            }
        }
        return true;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The base start animator is skipped while no more data remains.
        if (!noMoreData) {
            super.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns 0 instead of the base value and leaves the end-of-list text in place; otherwise
        // the title shows the finish or failed text before the base class handles finishing.
        if (noMoreData) {
            return 0;
        } else {
            mTitleText.setText(success ? finishText : failedText);
            return super.onFinish(layout, success);
        }
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors are passed on only when `mSpinnerStyle` is `SpinnerStyle.FixedBehind`; otherwise the call has no effect.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

}
