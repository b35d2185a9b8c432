/*
 * A TextView that draws a border after its text. The top and bottom edges use the row color and
 * the left and right edges use the column color. Both colors come from the StrokeTextView XML
 * attributes when set, or from skin defaults otherwise.
 */
package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class StrokeTextView extends TextView {
    Paint rowPaint = new Paint();
    Paint colPaint = new Paint();
    int width;
    int height;
    /**
     * The stroke width is scaled from 2 units by the app's vertical scaler, and both paints share
     * it.
     */
    int strokeWidth = AppBootstrap.appRuntime.dimenScaler.scaleY(2);
    int rowColor = SkinUtils.getColor(R.color.ls_milk_white);
    int colColor = SkinUtils.getColor(R.color.ls_vertical_line_color);

    public StrokeTextView(Context context) {
        // The two-argument constructor already runs initAttrs, so this second call with null attrs
        // only applies the current colors and width to the paints again.
        this(context, null);
        initAttrs(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Each color is replaced only when its attribute is present in the layout, so an absent
     * attribute keeps the skin color chosen at field initialization.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            int multRowColorId = R.styleable.StrokeTextView_multRowColor;
            if (typedArray.hasValue(multRowColorId)) {

                rowColor = typedArray.getColor(multRowColorId, SkinUtils.getColor(R.color.ls_milk_white));
            }
            int multColColorId = R.styleable.StrokeTextView_multColColor;
            if (typedArray.hasValue(multColColorId)) {

                colColor = typedArray.getColor(multColColorId, SkinUtils.getColor(R.color.ls_vertical_line_color));
            }
            // The TypedArray must be recycled once both colors are read; nothing reads it
            // afterwards.
            typedArray.recycle();
        }
        // The paints are set up even when attrs is null, so onDraw always has a color and width to
        // draw with.
        rowPaint.setColor(rowColor);
        rowPaint.setStrokeWidth(strokeWidth);

        colPaint.setColor(colColor);
        colPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the border lines are painted over it; each stroke is
        // centered on its edge coordinate.
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), 0, rowPaint);
        canvas.drawLine(0, 0, 0, getHeight(), colPaint);

        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), colPaint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), rowPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = Math.abs(right - left);
        height = Math.abs(bottom - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
