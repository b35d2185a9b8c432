package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with an outline (a score shown over a picture): the text is drawn once as a white stroke
 * and once in its own colour on top.
 */
public class StrokeTextView1 extends TextView {
    private static final float STROKE_WIDTH_DP = 2f;

    public StrokeTextView1(Context context) {
        super(context);
    }

    public StrokeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null) {
            // The outline is the text layout drawn with a stroke; TextView's own drawing then
            // fills the text in its colour on top.
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
