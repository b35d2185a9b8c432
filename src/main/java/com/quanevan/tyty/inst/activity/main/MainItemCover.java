/*
 * Draws the drawable's bitmap clipped to a shape whose two top corners are rounded, and grays it
 * while pressed. onMeasure stores the view size and the two corner arc rectangles. onDraw recycles
 * the previous mask bitmap, builds a new one through applyRoundMask and draws it. onTouchEvent
 * toggles the pressed flag and invalidates, and that flag decides which blend mode applyRoundMask
 * uses. When the view has no drawable, drawing falls back to the parent class.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

/**
 * 上方两角为圆角的封面图，按下时显示灰色效果
 */
public class MainItemCover extends ColorFiltImageView {

    private Bitmap cachedBitmap;
    private Paint paint;
    /**
     * This radius is scaled from 20 and read once, when the view is constructed.
     */
    private int cornerRadius = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
    /**
     * Read by applyRoundMask: true blends in gray and false clips only.
     */
    boolean pressed = false;
    private RectF bounds = new RectF(0, 0, 0, 0);
    private RectF topLeftCorner = new RectF();
    private RectF topRightCorner = new RectF();

    public MainItemCover(Context context) {
        this(context, null);
    }

    public MainItemCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainItemCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // left and top stay 0, so bounds covers the full measured size.
        bounds.right = MeasureSpec.getSize(widthMeasureSpec);
        bounds.bottom = MeasureSpec.getSize(heightMeasureSpec);

        //计算两个顶角圆弧所在的矩形
        topLeftCorner.left = bounds.left;
        topLeftCorner.top = bounds.top;
        topLeftCorner.right = bounds.left + cornerRadius * 2;
        topLeftCorner.bottom = bounds.top + cornerRadius * 2;

        topRightCorner.left = bounds.right - cornerRadius * 2;
        topRightCorner.top = bounds.top;
        topRightCorner.right = bounds.right;
        topRightCorner.bottom = bounds.top + cornerRadius * 2;
    }

    /**
     * Allocates a bitmap the size of bounds, fills the rounded-top path, then draws the source
     * over it. SRC_IN keeps the source only inside the path. MULTIPLY also keeps only the path
     * area, but multiplies by the gray fill, which darkens the image.
     */
    private Bitmap applyRoundMask(Bitmap sourceImage) {
        // createBitmap needs a positive width and height, so this only works after a measure pass
        // with a non-zero size.
        cachedBitmap = Bitmap.createBitmap((int) bounds.right, (int) bounds.bottom, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(cachedBitmap);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeWidth(1);

        if (pressed) {
            int color = Color.GRAY;
            maskPaint.setColor(color);
        }

        Path maskPath = new Path();
        // The path runs from the left edge just below the corner, down, across the bottom and up
        // the right side. It then follows the right arc counterclockwise to the top edge, runs
        // along the top and follows the left arc down to where it started.
        maskPath.moveTo(bounds.left, bounds.top + cornerRadius);
        maskPath.lineTo(bounds.left, bounds.bottom);
        maskPath.lineTo(bounds.right, bounds.bottom);
        maskPath.lineTo(bounds.right, bounds.top + cornerRadius);

        maskPath.arcTo(topRightCorner, 0, -90);
        maskPath.setLastPoint(bounds.right - cornerRadius, bounds.top);
        maskPath.lineTo(bounds.left + cornerRadius, bounds.top);
        maskPath.arcTo(topLeftCorner, -90, -90);
        maskPath.close();

        maskCanvas.drawPath(maskPath, maskPaint);

        if (pressed) {
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        } else {
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        maskCanvas.drawBitmap(sourceImage, null, bounds, maskPaint);

        return cachedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (getDrawable() != null) {
            refreshView();
            // The previous mask is recycled before a new one is made. A fresh bitmap is allocated
            // on every draw.
            if (cachedBitmap == null || cachedBitmap.isRecycled()) {//未创建或,被回收
            } else {//直接释放掉原来的图片
                cachedBitmap.recycle();
            }

            // This cast assumes the drawable is a BitmapDrawable. Any other drawable type throws
            // ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            cachedBitmap = applyRoundMask(bitmap);

            // just draw cached
            canvas.drawBitmap(cachedBitmap, null, bounds, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false means the event is not consumed, so a disabled or non-clickable cover
        // never shows the pressed state.
        if (!isClickable() || !isEnabled()) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                AppBootstrap.soundManager.playClick();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // A click is fired only if the finger lifts inside contentRect. Lifting outside it
                // just clears the pressed state.
                if (contentRect.contains(touchX, touchY)) {
                    performClick();
                }
                // 抬起后同样恢复未按下状态
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }

        // The event is consumed so that the later MOVE and UP events for this gesture keep
        // arriving.
        return true;
    }
}
