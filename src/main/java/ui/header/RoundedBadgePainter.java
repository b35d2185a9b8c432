/*
 * Paints a rounded badge onto a canvas: a filled rounded rectangle, a border drawn inside it and
 * text centred in both directions. Colours, corner radius, stroke width and typeface are read once
 * in the constructor. Each draw call reuses the two paints and resets colour and style on the
 * shared one.
 */
package ui.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class RoundedBadgePainter {

    private int strokeColor;
    private int fillColor;
    private Paint paint;
    private TextPaint textPaint;
    private int cornerRadius;
    private int strokeWidth;

    private Context context;

    public RoundedBadgePainter(Context context) {
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        strokeColor = SkinUtils.getColor(R.color.list_header_view_bg);
        fillColor = SkinUtils.getColor(R.color.button_bottom_unselect_bgColor);

        cornerRadius = AppBootstrap.appRuntime.dimenScaler.scaleY(10);
        strokeWidth = AppBootstrap.appRuntime.dimenScaler.scaleY(5);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTypeface(ViewStyleHelper.getDefaultTypeface(context));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(SkinUtils.getColor(R.color.ls_color_gray));
    }

    public void draw(Canvas canvas, String text, int width, int height, float textSize) {
        // 1. 绘制背景填充
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        RectF fillRect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);

        // 2. 绘制边框
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so the rectangle is inset by half the width to keep the
        // border inside the bounds; with a width of 5, integer division gives an inset of 2.
        RectF strokeRect = new RectF(strokeWidth/2, strokeWidth/2, width - strokeWidth/2, height - strokeWidth/2);
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint);


        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the text's vertical middle on the centre line; for
        // example height 60, ascent -30 and descent 8 give a baseline of 30 + 11 = 41.
        float baseline = height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);

    }

}
