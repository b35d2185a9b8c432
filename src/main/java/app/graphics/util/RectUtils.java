/*
 * Static RectF helpers for fitting one rectangle inside another, subtracting and intersecting
 * rectangles, and vector length. subtractRect builds on intersectRect.
 */
package app.graphics.util;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RectUtils {

    /**
     * Returns the translation that moves rect inside bounds: (0, 0) if already inside, null if
     * rect is wider or taller. Rect 5..25 in bounds 10..100 gives x = 5.
     */
    public static PointF offsetToFit(RectF rect, RectF bounds) {
        PointF result = new PointF(0, 0);
        if (bounds.contains(rect)) {
            return result;
        } else if (rect.width() > bounds.width() || rect.height() > bounds.height()) {
            return null;
        }

        if (rect.left < bounds.left) {
            result.x = bounds.left - rect.left;
        } else if (rect.right > bounds.right) {
            result.x = bounds.right - rect.right;
        }
        if (rect.top < bounds.top) {
            result.y = bounds.top - rect.top;
        } else if (rect.bottom > bounds.bottom) {
            result.y = bounds.bottom - rect.bottom;
        }
        return result;
    }

    /**
     * @param a 被减的矩形
     * @param b 要减去的矩形
     * @return a-b
     */
    public static List<RectF> subtractRect(RectF a, RectF b) {
        RectF intersection = new RectF();
        intersectRect(a, b, intersection);
        if (intersection.isEmpty()) {
            // a itself, not a copy, in a mutable list; touching edges give a zero-area
            // intersection, which isEmpty treats as empty.
            return new ArrayList<>(Collections.singletonList(a));
        }
        float aTop = a.top, aLeft = a.left, aRight = a.right, aBottom = a.bottom, aWidth = a.width(), aHeight = a.height();
        float iTop = intersection.top, iLeft = intersection.left, iRight = intersection.right, iBottom = intersection.bottom;

        List<RectF> result = new ArrayList<>(4);
        // Top and bottom pieces span a's full width and left and right pieces its full height, so
        // pieces overlap at corners: a (0,0,10,10) minus b (5,5,20,20) gives top (0,0,10,5) and
        // left (0,0,5,10), sharing (0,0,5,5).
        if (aTop < iTop) {
            //上方
            result.add(new RectF(aLeft, aTop, aRight, iTop));
        }
        if (aLeft < iLeft) {
            //左方
            result.add(new RectF(aLeft, aTop, iLeft, aBottom));
        }
        if (aBottom > iBottom) {
            //下方
            result.add(new RectF(aLeft, iBottom, aRight, aBottom));
        }
        if (aRight > iRight) {
            //右方
            result.add(new RectF(iRight, aTop, aRight, aBottom));
        }
        return result;
    }

    /**
     * @param a      被运算的矩形
     * @param b      被运算的矩形
     * @param result a,b的交集
     */
    public static void intersectRect(RectF a, RectF b, RectF result) {
        // 找出left,right ,top,bottom的极值
        float outLeft, outRight, outTop, outBottom;
        outLeft = Math.max(a.left, b.left);
        outTop = Math.max(a.top, b.top);
        outRight = Math.min(a.right, b.right);
        outBottom = Math.min(a.bottom, b.bottom);
        // Only a strictly negative overlap empties result; rectangles that touch produce a
        // zero-width or zero-height rectangle.
        if ((outLeft > outRight) || (outTop > outBottom)) {
            result.setEmpty();
        } else {
            result.set(outLeft, outTop, outRight, outBottom);
        }
    }

    /**
     * @param p 向量
     * @return 向量长度
     */
    public static float vectorLength(PointF p) {
        // Distance of p from the origin, treating its x and y as vector components.
        return (float) Math.sqrt(Math.pow(p.x, 2) + Math.pow(p.y, 2));
    }
}
