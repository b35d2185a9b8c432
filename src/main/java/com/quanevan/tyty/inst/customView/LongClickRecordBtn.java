/*
 * Draws a microphone icon centered in the view. The stroke width is one tenth of the measured
 * height, and the icon square is twice that wide. Up to two rings in the stress text color depend
 * on pressLevel: above 0 an inner ring, above 1 an outer ring touching the view edge. The paint
 * and icon are reloaded from SkinUtils on every draw.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 长按录音按钮
 */
public class LongClickRecordBtn extends View {
    private Bitmap icon;
    private int strokeWidth;
    private int ringCount=3;
    private Paint paint;
    private int pressLevel = 0;
    private int maxLevel = 5;

    /**
     * 长按录音按钮
     *
     * @param context
     */
    public LongClickRecordBtn(Context context) {
        this(context, null);
    }

    public LongClickRecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickRecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        icon = ((BitmapDrawable) SkinUtils.getDrawable(R.drawable.ls_micro_btn)).getBitmap();
    }

    /**
     * The cast applies to the difference before the integer halving. For example, height 100 and
     * stroke 10 give 70.71 − 14.14 = 56.57, truncated to 56, then halved to 28.
     */
    private int getOffset() {
        int radious = getHeight() / 2;
        double distance = Math.sqrt(radious * radious * 2);
        double inner = Math.sqrt(strokeWidth * strokeWidth * 2);
        int offset = (int) (distance - inner) / 2;
        return offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        if (null == icon) {
            return;
        }

        // For example, height 100 gives stroke 10 and center 50, so the icon fills the 20 px
        // square from 40 to 60.
        int max = getMeasuredHeight();
        strokeWidth = max / 10;
        int cx = max / 2;
        int offset = strokeWidth;
        canvas.drawBitmap(icon, null, new RectF(cx - offset, cx - offset, cx + offset, cx +
                offset), paint);
        if (pressLevel > 0) {
            paint.setColor(SkinUtils.getColor(R.color.text_stress_color));
            // The inner ring radius is half the height minus half of three strokes. At height 100
            // that is 50 − 15 = 35, so the 10 px stroke spans 30 to 40.
            int radTemp = ringCount * strokeWidth;
            paint.setStrokeWidth(strokeWidth);//同时调整strokeWidth
            canvas.drawCircle(cx, cx, max/2-(radTemp)/2, paint);
        }


        if (pressLevel > 1) {
            paint.setColor(SkinUtils.getColor(R.color.text_stress_color));
            paint.setStrokeWidth(strokeWidth);
            // A radius of cx − stroke/2 puts the stroke's outer edge exactly on the view bound,
            // for example 45 ± 5 at height 100.
            canvas.drawCircle(cx, cx, cx - strokeWidth / 2, paint);
        }

    }
}
