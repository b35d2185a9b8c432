/*
 * An AutoRelativeLayout that clips its whole drawing, children included, to a rounded rectangle
 * whose rounded corners are picked by roundMode, 0 through 5, all sharing one radius. init sets a
 * background, creates the reused path and sets the default radius. draw rebuilds the path through
 * updatePath only when size, radius or mode differ from the cached values, then clips inside a
 * save/restore pair.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import app.device.SizeUtils;

public class RoundRectLayout extends AutoRelativeLayout {

    private final static int NONE_ROUND = 0; // 无圆角
    private final static int ALL_ROUND = 1; // 四角圆
    private final static int LEFT_BOTTOM_TOP_ROUND = 2; // 左下，左上圆角
    private final static int LEFT_TOP_RIGHT_TOP_ROUND = 3; // 左上，右上圆角
    private final static int RIGHT_TOP_RIGHT_BOTTOM_ROUND = 4; // 右上，右下圆角
    private final static int RIGHT_BOTTOM_LEFT_BOTTOM_ROUND = 5; // 右下，左下圆角

    /**
     * Created once in init and reset before every rebuild, so each rebuild replaces the old
     * contour instead of adding to it.
     */
    private Path path;

    private int cornerRadius;
    private int roundMode = ALL_ROUND;

    /**
     * These start at 0 and roundMode starts at ALL_ROUND; because draw only calls updatePath when
     * the mode is not NONE_ROUND, the first call always sees a mode change and builds the path.
     */
    private int cachedWidth;
    private int cachedHeight;
    private int cachedCornerRadius;
    private int cachedRoundMode;
    private void updatePath() {
        // The path is rebuilt only when the size, radius or roundMode changes.
        if (getWidth() == cachedWidth && getHeight() == cachedHeight
                && cachedCornerRadius == cornerRadius && cachedRoundMode == roundMode) {
            return;
        }
        cachedWidth = getWidth();
        cachedHeight = getHeight();
        cachedCornerRadius = cornerRadius;
        cachedRoundMode = roundMode;
        path.reset();
        switch (roundMode) {
            case NONE_ROUND:
                break;
            case ALL_ROUND:
                // Example: a 200x100 view with radius 20 gets a 20px arc on all four corners.
                path.addRoundRect(new RectF(0f, 0f, cachedWidth, cachedHeight),
                        cornerRadius, cornerRadius, Path.Direction.CW);
                break;
            case LEFT_BOTTOM_TOP_ROUND: // 左下，左上圆角
                // Pairs go top-left, top-right, bottom-right, bottom-left, so here indices 0-1 and
                // 6-7 round the two left corners.
                path.addRoundRect(new RectF(0f, 0f, cachedWidth, cachedHeight),
                        new float[]{cornerRadius, cornerRadius,
                                0f, 0f, 0f, 0f, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
            case LEFT_TOP_RIGHT_TOP_ROUND: // 左上，右上圆角
                path.addRoundRect(new RectF(0f, 0f, cachedWidth, cachedHeight),
                        new float[]{cornerRadius, cornerRadius,
                                cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, Path.Direction.CW);
                break;
            case RIGHT_TOP_RIGHT_BOTTOM_ROUND: // 右上，右下圆角
                path.addRoundRect(new RectF(0f, 0f, cachedWidth, cachedHeight),
                        new float[]{0f, 0f, cornerRadius, cornerRadius,
                                cornerRadius, cornerRadius, 0f, 0f}, Path.Direction.CW);
                break;
            case RIGHT_BOTTOM_LEFT_BOTTOM_ROUND: // 右下，左下圆角
                path.addRoundRect(new RectF(0f, 0f, cachedWidth, cachedHeight),
                        new float[]{0f, 0f, 0f, 0f,
                                cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
            // Any other mode leaves the path empty after the reset, and draw still clips to it.
            default:
                break;
        }
    }

    private void init() {
        int nColor = 0x33FF0000;

        setBackgroundDrawable(new ColorDrawable(nColor));
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // Runs after the superclass constructor, so this default applies on top of the parent's
        // setup; callers can override it with setCornerRadius.
        setCornerRadius(SizeUtils.scaleWidth(10));
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundMode != NONE_ROUND) {
            // save and restoreToCount keep the clip from affecting anything drawn on this canvas
            // after this view.
            int saveCount = canvas.save();
            // Called here rather than in the setters because the width and height are only known
            // once the view has been laid out.
            updatePath();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            // With NONE_ROUND the path is neither built nor used, and the cached values stay as
            // they were.
            super.draw(canvas);
        }
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Does not request a redraw; the new radius appears at the next draw, when updatePath notices
     * the change.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Values outside 0 to 5 are accepted as is; as with the radius, the change shows at the next
     * draw.
     */
    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }
}
