/*
 * Static geometry and screen helpers for drawing code: the direction between two points, rotation
 * of a point or vector, in-place scaling of a rectangle about a pivot, and a watcher that shrinks
 * an activity's content view while a soft keyboard covers it. The math helpers keep no state; the
 * watcher remembers the last visible bottom edge between layout passes.
 */
package app.graphics.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

public class DisplayUtils {

    /**
     * Returns the direction from (x1, y1) to (x2, y2) in degrees within [0, 360). Math.atan only
     * spans -90..90, so the signs of the deltas pick the quadrant: (0,0) to (-1,-1) gives 45 + 180
     * = 225, and (0,0) to (1,-1) gives -45 + 360 = 315.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // tan(angle) = y2 - y1 / x2 - x1
        float angle = (float) ((float) Math.atan((y2 - y1) / (x2 - x1)) / 2 / Math.PI * 360);
        // Zero deltas are set directly because dy/dx is then 0 or a division by zero; equal points
        // land here and yield 0.
        if (x2 - x1 >= 0 && y2 - y1 == 0) {
            angle = 0;
        } else if (x2 - x1 < 0 && y2 - y1 == 0) {
            angle = 180;
        } else if (x2 - x1 == 0 && y2 - y1 > 0) {
            angle = 90;
        } else if (x2 - x1 == 0 && y2 - y1 < 0) {
            angle = 270;
        } else if (x2 - x1 > 0 && y2 - y1 > 0) {
            //第一象限
        } else if ((x2 - x1) < 0 && y2 - y1 > 0 || (x2 - x1 < 0 && y2 - y1 < 0)) {
            //第二，三象限
            angle += 180;
        } else if (x2 - x1 > 0 && y2 - y1 < 0) {
            //第四象限
            angle += 360;
        }
        log.LogUtil.e("DisplayUtils", "[" + x1 + "," + y1 + "]:" +
                "[" + x2 + "," + y2 + "] = " + angle);
        return angle;
    }

    /**
     * @param array0_pointF 输出结果的点
     * @param angle         旋转角度(0-360)
     * @param ptLoc_x       点的x
     * @param ptLoc_y       点的y
     * @param ptRef_x       参照点的x
     * @param ptRef_y       参照点的y
     * @return 返回旋转后的点
     */
    public static PointF rotatePoint(PointF array0_pointF, float angle, float ptLoc_x, float ptLoc_y, float ptRef_x, float ptRef_y) {
        // Angle is in degrees; the result is written into array0_pointF and returned, so nothing
        // is allocated, and multiples of 360 copy the point without trig round-off.
        if (angle % 360 == 0) {
            array0_pointF.x = ptLoc_x;
            array0_pointF.y = ptLoc_y;
        } else {
            // Translate so the pivot is the origin, rotate, translate back: (1, 0) about (0, 0) by
            // 90 gives about (0, 1).
            array0_pointF.x = (float) (((ptLoc_x - ptRef_x) * Math.cos((float) (angle * Math.PI / 180)) - (ptLoc_y - ptRef_y) * Math.sin((float) (angle * Math.PI / 180))) + ptRef_x);
            array0_pointF.y = (float) (((ptLoc_x - ptRef_x) * Math.sin((float) (angle * Math.PI / 180)) + (ptLoc_y - ptRef_y) * Math.cos((float) (angle * Math.PI / 180))) + ptRef_y);
        }
        return array0_pointF;
    }


    /**
     * Angle here is in radians. With formatLen the rotated vector is rescaled to length lengt,
     * e.g. (3, 4) at angle 0 with lengt 10 becomes (6, 8); a zero vector then gives NaN.
     */
    public static double[] rotateVector(float vector_x, float vector_y, double angle, boolean formatLen, double lengt) {
        double[] result = new double[2];
        double t_x = vector_x * Math.cos(angle) - vector_y * Math.sin(angle);
        double t_y = vector_x * Math.sin(angle) + vector_y * Math.cos(angle);
        if (formatLen) {
            double tmp = Math.sqrt(t_x * t_x + t_y * t_y);
            t_x = t_x / tmp * lengt;
            t_y = t_y / tmp * lengt;
        }
        result[0] = t_x;
        result[1] = t_y;
        return result;
    }

    /**
     * Each edge's distance from (px, py) is multiplied by ratio, then 0.5 is added: left 10, px
     * 20, ratio 2 gives 20 - 20 + 0.5 = 0.5.
     */
    public static void scaleRect(RectF rectF, float ratio, float px, float py) {
        rectF.left = px - (px - rectF.left) * ratio + 0.5f;
        rectF.right = px - (px - rectF.right) * ratio + 0.5f;
        rectF.top = py - (py - rectF.top) * ratio + 0.5f;
        rectF.bottom = py - (py - rectF.bottom) * ratio + 0.5f;
    }


    public static void watchKeyboard(Window window) {
        new KeyboardHeightAdjuster(window);
    }

    /**
     * Needs the content FrameLayout to have a first child whose LayoutParams are
     * FrameLayout.LayoutParams, or the constructor throws.
     */
    public static class KeyboardHeightAdjuster {

        private int lastVisibleBottom;
        private View contentView;
        private FrameLayout.LayoutParams contentLayoutParams;

        private KeyboardHeightAdjuster(Window window) {
            FrameLayout content = (FrameLayout) window.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustLayout();
                }
            });
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        private int visibleBottom() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        }

        private void adjustLayout() {
            int visibleBottom = visibleBottom();

            // requestLayout triggers another pass and listener call; this check ends that loop
            // once the bottom is unchanged.
            if (visibleBottom != lastVisibleBottom) {
                int screenHeight = contentView.getRootView().getHeight();
                int keyboardHeight = screenHeight - visibleBottom;

                // A gap over a quarter of the root height counts as a keyboard: root 2000 with
                // bottom 1200 leaves 800 > 500, so the height becomes 1200, while bottom 1900
                // restores 2000.
                if (keyboardHeight > screenHeight / 4) {
                    contentLayoutParams.height = screenHeight - keyboardHeight;
                } else {
                    contentLayoutParams.height = screenHeight;
                }
                contentView.requestLayout();

                lastVisibleBottom = visibleBottom;
            }
        }

    }

    public static void drawDot(Canvas canvas, float x, float y, float redius, Paint dotPaint) {
        canvas.drawCircle(x, y, redius, dotPaint);

    }


}
