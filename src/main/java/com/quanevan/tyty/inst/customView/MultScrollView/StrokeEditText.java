package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The editable cell of a table, bordered like StrokeTextView: the top and bottom edges in the row
 * colour, the left and right edges in the column colour.
 */
public class StrokeEditText extends AppCompatEditText {

    private final Paint rowPaint = new Paint();
    private final Paint colPaint = new Paint();

    public StrokeEditText(Context context) {
        this(context, null);
    }

    public StrokeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int strokeWidth = AppBootstrap.appRuntime.dimenScaler.scaleY(2);
        rowPaint.setColor(SkinUtils.getColor(R.color.ls_milk_white));
        rowPaint.setStrokeWidth(strokeWidth);
        colPaint.setColor(SkinUtils.getColor(R.color.ls_vertical_line_color));
        colPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas follows the text when the field scrolls; drawing at the scroll offset keeps the
        // border on the view's edges.
        int left = getScrollX();
        int top = getScrollY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        canvas.drawLine(left, top, right, top, rowPaint);
        canvas.drawLine(left, bottom, right, bottom, rowPaint);
        canvas.drawLine(left, top, left, bottom, colPaint);
        canvas.drawLine(right, top, right, bottom, colPaint);
    }
}
