/*
 * Builds GradientDrawable backgrounds in code: solid rectangles filled from a color resource or a
 * raw ARGB int, with optional per-corner radii, a stroke and an intrinsic size. The rounded-rect
 * builders start from createSolidShape and add radii afterwards. Every corner radius and stroke
 * width goes through AppBootstrap.appRuntime.dimenScaler.scaleX. Resource colors go through
 * getColor, which delegates to SkinUtils. The short helpers forward to createRoundRectDrawable
 * with default size and no stroke.
 */
package app.ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import resource.SkinUtils;

public class DrawableUtils {

    /**
     * Create a shape drawable with round corners.
     */
    public static Drawable createRoundRectDrawable(@ColorRes int fillColor, int width, int height, int strokeWidth, @ColorRes int strokeColor,
                                                   int topLeftDp, int topRightDp, int bottomLeftDp, int bottomRightDp) {


        // fillColor is a resource id here and is resolved to a color int before the shape is
        // built, unlike createRoundRectDrawableByColor, which takes the int directly.
        final GradientDrawable drawable = createSolidDrawableFromColorRes(fillColor);

        // setCornerRadii wants eight values as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so the bottom-right pair comes before bottom-left even though
        // the parameters list bottom-left first. Both radii of a corner get the same scaled value,
        // which gives circular corners.
        drawable.setCornerRadii(new float[]{
                AppBootstrap.appRuntime.dimenScaler.scaleX(topLeftDp), AppBootstrap.appRuntime.dimenScaler.scaleX(topLeftDp),
                AppBootstrap.appRuntime.dimenScaler.scaleX(topRightDp), AppBootstrap.appRuntime.dimenScaler.scaleX(topRightDp),
                AppBootstrap.appRuntime.dimenScaler.scaleX(bottomRightDp), AppBootstrap.appRuntime.dimenScaler.scaleX(bottomRightDp),
                AppBootstrap.appRuntime.dimenScaler.scaleX(bottomLeftDp), AppBootstrap.appRuntime.dimenScaler.scaleX(bottomLeftDp),
        });

        // A stroke width of 0 or less means no stroke at all, so strokeColor is never resolved and
        // callers may pass 0 for it, as the wrappers below do.
        if (strokeWidth > 0) {
            drawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(strokeWidth), getColor(strokeColor));
        }

        // Width and height are used as given, not scaled like the radii. Any value of 0 or less
        // becomes -1, which GradientDrawable reports as no intrinsic size, so the drawable follows
        // the bounds it is given. For example, width 0 and height 48 give an intrinsic height of
        // 48 and no intrinsic width.
        drawable.setSize(width <= 0 ? -1 : width, height <= 0 ? -1 : height);

        return drawable;
    }

    /**
     * 通过传入的 color 生成 GradientDrawable 对象
     * 注意：color 必须是 int 类型而不是color.integer类型
     */
    public static Drawable createRoundRectDrawableByColor(@ColorInt int fillColor, int width, int height, int strokeWidth, @ColorRes int strokeColor,
                                                          int topLeftDp, int topRightDp, int bottomLeftDp, int bottomRightDp) {

        // fillColor is already a color int and is set directly; only the stroke color below is
        // still a resource id.
        final GradientDrawable drawable = createSolidShape(fillColor);

        drawable.setCornerRadii(new float[]{
                AppBootstrap.appRuntime.dimenScaler.scaleX(topLeftDp), AppBootstrap.appRuntime.dimenScaler.scaleX(topLeftDp),
                AppBootstrap.appRuntime.dimenScaler.scaleX(topRightDp), AppBootstrap.appRuntime.dimenScaler.scaleX(topRightDp),
                AppBootstrap.appRuntime.dimenScaler.scaleX(bottomRightDp), AppBootstrap.appRuntime.dimenScaler.scaleX(bottomRightDp),
                AppBootstrap.appRuntime.dimenScaler.scaleX(bottomLeftDp), AppBootstrap.appRuntime.dimenScaler.scaleX(bottomLeftDp),
        });

        if (strokeWidth > 0) {
            drawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(strokeWidth), getColor(strokeColor));
        }

        drawable.setSize(width <= 0 ? -1 : width, height <= 0 ? -1 : height);

        return drawable;
    }

    /**
     * Plain filled rectangle with square corners and no stroke; both rounded builders start from
     * this and set radii afterwards.
     */
    public static GradientDrawable createSolidShape(@ColorInt int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * 根据半透明黑色 创建下圆角背景
     */
    public static Drawable createBottomRoundedBackground() {
        final GradientDrawable drawable = new GradientDrawable();
        // There is no setShape call because a new GradientDrawable is already a rectangle.
        drawable.setColor(getColor(R.color.ls_color_half_alpha_black));
        // The top corners stay square at 0 and both bottom corners get a radius of scaleX(10).
        drawable.setCornerRadii(new float[]{
                0f, 0f,
                0f, 0f,
                AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(10),
                AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(10),
        });

        return drawable;
    }


    /**
     * @param fillColor Color of fill the rect
     * @param topLeftDp Top-left corner radius
     */
    public static Drawable createSimpleRoundDrawable(@ColorRes int fillColor, int topLeftDp, int topRightDp, int bottomRightDp, int bottomLeftDp) {
        // Corners arrive clockwise (bottom-right before bottom-left) and are reordered here to
        // match createRoundRectDrawable. Sizes of -1 and a stroke width of 0 give an unsized
        // drawable without a stroke.
        return createRoundRectDrawable(fillColor, -1, -1, 0, 0, topLeftDp, topRightDp, bottomLeftDp, bottomRightDp);
    }

    public static Drawable createRoundDrawableWithSize(@ColorRes int fillColor, int width, int height, int topLeftDp, int topRightDp, int bottomRightDp, int bottomLeftDp) {
        // Uses the same corner reordering as createSimpleRoundDrawable but keeps the given width
        // and height, still without a stroke.
        return createRoundRectDrawable(fillColor, width, height, 0, 0, topLeftDp, topRightDp, bottomLeftDp, bottomRightDp);
    }

    public static GradientDrawable createSolidDrawableFromColorRes(@ColorRes int fillColor) {
        return createSolidShape(getColor(fillColor));
    }

    /**
     * Every resource-based color in this class, fill or stroke, is resolved through this one call.
     */
    public static int getColor(@ColorRes int resId) {
        return SkinUtils.getColor(resId);
    }
}
