/*
 * A MaterialCardView that clips its own drawing to a rectangle whose four corner radii are set one
 * by one from XML, in place of the card's single built-in radius. Like the other auto views, it
 * runs AutoLayoutHelper.applyLayout before measuring outside edit mode and gives XML children
 * AutoFrameLayout.LayoutParams.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

import app.device.AutoLayoutHelper;

/**
 * CardView with rounded corners
 */
public class AutoRadiusCardView extends MaterialCardView {

    private final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    public AutoRadiusCardView(Context context) {
        this(context, null);
    }

    public AutoRadiusCardView(Context context, AttributeSet attrs) {
        // Uses materialCardViewStyle as the default style attribute so the theme's card style
        // still applies; the one-argument constructor passes null attrs, so all four radii read as
        // 0.
        this(context, attrs, R.attr.materialCardViewStyle);
    }

    public AutoRadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The built-in radius is zeroed so only the clip path in onDraw shapes the corners.
        setRadius(0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
        // getDimension returns pixels; an unset attribute gives 0, a square corner.
        this.topLeftRadius = a.getDimension(R.styleable.RadiusCardView_rcv_topLeftRadiu, 0);
        this.topRightRadius = a.getDimension(R.styleable.RadiusCardView_rcv_topRightRadiu, 0);
        this.bottomRightRadius = a.getDimension(R.styleable.RadiusCardView_rcv_bottomRightRadiu, 0);
        this.bottomLeftRadius = a.getDimension(R.styleable.RadiusCardView_rcv_bottomLeftRadiu, 0);
        a.recycle();
        setBackground(new ColorDrawable());
    }

    private RectF getRectF() {
        // getDrawingRect includes the scroll offsets, so the clip follows the visible area if the
        // view is scrolled.
        Rect rect = new Rect();
        getDrawingRect(rect);
        return new RectF(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = getRectF();
        // Eight values, an x and y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each corner is a circular arc; e.g. topLeftRadius 12 fills
        // the first pair with 12, 12.
        float[] radius = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

}
