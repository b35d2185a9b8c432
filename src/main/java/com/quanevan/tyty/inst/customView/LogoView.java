/*
 * An image view that draws its bitmap clipped to a rounded square, then overlays a square shape
 * drawable across the whole view. Touch handling tracks a pressed flag. Down plays the click sound
 * and redraws with a gray multiply cover. Up performs a click only inside the inherited
 * contentRect. Up and cancel both clear the flag and redraw. Each constructor sets the inherited
 * drawImage flag to false.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

/**
 * 自定义 logo view
 */
public class LogoView extends ColorFiltImageView {

    public LogoView(Context context) {
        this(context, null);
        drawImage = false;
    }

    public LogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        drawImage = false;
    }

    public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after super(...) returns, so the private paint declared below
        // already exists here.
        paint.setAntiAlias(true);
        drawImage = false;
    }

    private void setCoverResource(int resId1) {
        coverResource = resId1;
    }

    private int coverResource;

    /**
     * 进行圆角绘制
     */
   private Bitmap roundBitmap(Bitmap bitmap) {
        // The output is a square whose side is the bitmap height. Drawing the rounded rectangle
        // first and then using SRC_IN keeps bitmap pixels only inside it. For example, a 200×100
        // bitmap gives a 100×100 output with corner radius 25, and the bitmap is stretched into
        // that 100×100 area.
        Bitmap output = Bitmap
                .createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        bounds = new RectF(0, 0, bitmap.getHeight() - 0, bitmap.getHeight());
        canvas.drawRoundRect(bounds, bitmap.getHeight() / 4, bitmap.getHeight() / 4,
                paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int max = bitmap.getHeight();
        if (max > bitmap.getWidth()) {
            max = bitmap.getWidth();
        }
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, max, max), paint);
        // While pressed, a gray MULTIPLY fill over the same rounded shape darkens the logo.
        if (pressed) {
            coverPaint.setAntiAlias(true);
            coverPaint.setColor(Color.GRAY);
            coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawRoundRect(bounds, bitmap.getHeight() / 4, bitmap.getHeight() / 4,
                    coverPaint);
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = this.getDrawable();
        Drawable coverDrawable = null;
        if (null != drawable) {
            RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // Both the image and ls_shape_square must be BitmapDrawables, or these casts throw
            // ClassCastException.
            Bitmap bitmap = roundBitmap(((BitmapDrawable) drawable).getBitmap());
            canvas.drawBitmap(bitmap, null, rect, paint);
            coverDrawable = getResources().getDrawable(R.drawable.ls_shape_square);
            bitmap = ((BitmapDrawable) coverDrawable).getBitmap();
            canvas.drawBitmap(bitmap, null, rect, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    RectF bounds;
    Paint coverPaint = new Paint();
    boolean pressed = false;

    private Paint paint = new Paint();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, false lets parent views take the gesture and no pressed state is
        // shown.
        if (!isClickable()) {
            return false;
        }
        int what = event.getActionMasked();
        switch (what) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                AppBootstrap.soundManager.playClickSound();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (contentRect.contains(touchX, touchY)) {
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up falls through to here, so both up and cancel end the pressed look.
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture, so the up event is delivered here.
        return true;
    }
}
