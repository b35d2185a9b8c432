/*
 * Draws a two-state toggle itself: a pill-shaped background colored by state, a yes/no label on
 * the side away from the thumb, and a circular thumb. thumbX holds the thumb's centre x and is
 * shared by onDraw, the animator and setCheckedHash. A value of 0 means the thumb is not yet
 * placed, and onDraw then resolves it from the measured size. setChecked animates only after the
 * first draw, while setCheckedHash and clicks move the thumb straight to its end.
 */
package com.quanevan.tyty.common.customView;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import tracking.ClickTracker;
import resource.SkinUtils;

public class SwicthButton extends View {

    private boolean checked;

    /**
     * Centre x of the thumb in pixels. It is 0 until first resolved, and it is written on every
     * animation frame.
     */
    private int thumbX;

    private ValueAnimator animator;

    private Paint bgPaint = new Paint();

    private Paint circlePaint;

    private TextPaint textPaint;

    /**
     * Becomes true after the first onDraw. Until then setChecked skips animation, because measured
     * sizes and thumb ends are not yet meaningful.
     */
    private boolean hasDrawn;

    private int thumbPadding;


    public SwicthButton(Context context) {
        this(context, null);
    }

    public SwicthButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwicthButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(1);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(1);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setColor(SkinUtils.getColor(R.color.app_primary_bg_color));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppBootstrap.appRuntime.dimenScaler.scaleY(24));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(SkinUtils.getColor(R.color.app_primary_bg_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (checked) {
            bgPaint.setColor(SkinUtils.getColor(R.color.spinner_item_selected_bgColor));
        } else {
            bgPaint.setColor(SkinUtils.getColor(R.color.spinner_item_unselect_bgColor));
        }

        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), getMeasuredHeight() / 2, getMeasuredHeight() / 2, bgPaint);

        Rect textRect = new Rect();
        String text = SkinUtils.getString(checked ? R.string.description_shi : R.string.description_fou);

        // Measures only the first character of the label, and that width and height are used to
        // centre the whole string.
        textPaint.getTextBounds(text, 0, 1, textRect);

        // Checked puts the label in the left half and the thumb on the right; unchecked mirrors
        // this. Example at 120x60: the checked label is centred near x = 30 plus half the
        // character width.
        if (checked) {
            canvas.drawText(SkinUtils.getString(R.string.description_shi), getMeasuredWidth() / 4 + textRect.width() / 2, getMeasuredHeight() / 2 + textRect.height() / 2, textPaint);
        } else {
            canvas.drawText(SkinUtils.getString(R.string.description_fou), getMeasuredWidth() / 4 * 3 - textRect.width() / 2, getMeasuredHeight() / 2 + textRect.height() / 2, textPaint);
        }

        // A 1/20 height gap between thumb and edge. At height 60 this is 3, giving a thumb radius
        // of 27.
        thumbPadding = getMeasuredHeight() / 20;

        if (checked) {
            // Places the thumb at the end for the current state. This covers a setChecked made
            // before the first draw, when thumbX is still 0.
            if (thumbX == 0) {
                thumbX = getSwitchRightX();
            }
            canvas.drawCircle(thumbX, getMeasuredHeight() / 2, (getMeasuredHeight() / 2 - thumbPadding), circlePaint);
        } else {
            if (thumbX == 0) {
                thumbX = getSwitchLeftX();
            }
            canvas.drawCircle(thumbX, getMeasuredHeight() / 2, (getMeasuredHeight() / 2 - thumbPadding), circlePaint);
        }

        hasDrawn = true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST, falls back to 120 by 60 scaled units and
        // ignores the given bound.
        int w = modeWidth == MeasureSpec.EXACTLY ? widthSize : AppBootstrap.appRuntime.dimenScaler.scaleY(120);
        int h = modeHeight == MeasureSpec.EXACTLY ? heightSize : AppBootstrap.appRuntime.dimenScaler.scaleY(60);
        setMeasuredDimension(w, h);
    }

    public void setChecked(boolean value) {
        if (checked != value) {
            checked = value;
            if (!hasDrawn) {
                return;
            }
            animateThumb();
        }
    }

    /**
     * Moves the thumb straight to the end for the value and redraws, with no animation. It needs a
     * measured size, or both ends compute to 0.
     */
    public void setCheckedHash(boolean value) {
        checked = value;

        if (checked) {
            thumbX = getSwitchRightX();
        } else {
            thumbX = getSwitchLeftX();
        }

        invalidate();
    }

    private void animateThumb() {
        if (animator != null) {
            animator.cancel();
        }

        // The evaluator writes thumbX itself and posts a redraw on each frame. It starts from the
        // current thumbX, so a toggle made mid-animation continues from where the thumb is. The
        // earlier animator is cancelled first so two animators do not fight over thumbX.
        animator = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                thumbX = startValue + (int) ((endValue - startValue) * fraction);
                postInvalidate();
                return thumbX;
            }
        }, thumbX, checked ? getSwitchRightX() : getSwitchLeftX());
        // The set's 100 ms duration and decelerate interpolator override the child animator's own.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animator);
        animatorSet.start();
    }

    /**
     * Thumb centre ends are half the height in from each side. At 120x60 they are x = 30 and x =
     * 90.
     */
    private int getSwitchLeftX() {
        return getMeasuredHeight() / 2;
    }

    private int getSwitchRightX() {
        return getMeasuredWidth() - getMeasuredHeight() / 2;
    }

    public void setOnCheckChangedListener(final OnCheckChangedListener onCheckChangedListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click logs the view with ClickTracker and then flips the state instantly
                // through setCheckedHash.
                ClickTracker.onClick(v);
                setCheckedHash(!SwicthButton.this.checked);
            }
        });
    }

    public interface OnCheckChangedListener {

    }
}
