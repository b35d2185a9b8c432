/*
 * Scales design values to the current screen, proportionally to screen width or height, using the
 * sizes kept by AutoLayoutConfig. Plain variants truncate and the Rounded variants round half up.
 * The height rounding switches to a fixed 1.5 factor on screens that isLongScreen classes as
 * special. The alias methods at the end all forward to scaleWidth.
 */
package app.device;

import io.AutoLayoutConfig;

/**
 * 根据手机屏幕大小进行适配
 */
public class SizeUtils {

    public static int scaleWidthF(float cardDP) {
        int screenWidth = AutoLayoutConfig.getInstance().getScreenWidth();
        // The value is divided by the design width first and then multiplied, truncating toward
        // zero: 100 on a 750-wide design and 1080-wide screen gives 144.
        return (int) (cardDP * 1f / AutoLayoutConfig.getInstance().getDesignWidth() * screenWidth);
    }

    public static int scaleWidth(int cardDP) {
        int screenWidth = AutoLayoutConfig.getInstance().getScreenWidth();
        return (int) (cardDP * 1f / AutoLayoutConfig.getInstance().getDesignWidth() * screenWidth);
    }

    /**
     * 屏幕宽度进行缩放，结果四舍五入
     */
    public static int scaleWidthRounded(int valueDP) {
        int screenWidth = AutoLayoutConfig.getInstance().getScreenWidth();
        int designWidth = AutoLayoutConfig.getInstance().getDesignWidth();

        // When the product divides evenly it is returned exactly; otherwise 0.5 is added before
        // truncating, e.g. 101 on 750 and 1080 gives 109080/750 = 145.44, so 145.
        int mul = screenWidth * valueDP;
        if (mul % designWidth == 0) {
            return mul / designWidth;
        } else {
            return (int) (1f * mul / designWidth + 0.5f);
        }
    }

    public static int scaleHeightF(float cardDP) {
        int screenHeight = AutoLayoutConfig.getInstance().getScreenHeight();
        return (int) (cardDP * 1f / AutoLayoutConfig.getInstance().getDesignHeight() * screenHeight);
    }

    public static int scaleHeight(int cardDP) {
        int screenHeight = AutoLayoutConfig.getInstance().getScreenHeight();
        return (int) (cardDP * 1f / AutoLayoutConfig.getInstance().getDesignHeight() * screenHeight);
    }

    /**
     * 屏幕高度度进行缩放，结果四舍五入
     */
    public static int scaleHeightRounded(int valueDP) {
        int screenHeight = AutoLayoutConfig.getInstance().getScreenHeight();
        int designHeight = AutoLayoutConfig.getInstance().getDesignHeight();
        // On a long screen the screen-to-design ratio is ignored and the value is multiplied by
        // 1.5 in integers, so 33 gives 49.
        if (isLongScreen(screenHeight, designHeight)) {
            //如果是长屏幕，整体上放大1.5倍
            return valueDP * 15 / 10;
        }
        int mul = screenHeight * valueDP;
        if (mul % designHeight == 0) {
            return mul / designHeight;
        } else {
            return (int) (1f * mul / designHeight + 0.5f);
        }
    }

    public static boolean isSpecialScreen() {
        int screenHeight = AutoLayoutConfig.getInstance().getScreenHeight();
        int designHeight = AutoLayoutConfig.getInstance().getDesignHeight();
        return isLongScreen(screenHeight, designHeight);
    }


    /**
     * 高宽比不超过1.6，且屏幕高度超过设计高度1.6倍、低于1900的以特殊屏幕处理
     */
    private static boolean isLongScreen(int screenHeight, int designHeight) {
        int screenWidth = AutoLayoutConfig.getInstance().getScreenWidth();
        //高宽比不超过1.6
        boolean b1 = screenHeight / (float) screenWidth <= 1.6f;
        //以1.6为基准判断特殊屏幕
        boolean b2 = (screenHeight / (float) designHeight > 1.6f) && (screenHeight < 1900);
        return b1 && b2;
    }

    // The names other screens call scaleWidth by: a size of the design, scaled to this screen.

    public static int toPx(int designValue) {
        // These aliases all truncate like scaleWidth; none of them rounds.
        return scaleWidth(designValue);
    }

    public static int dp2px(int designValue) {
        return scaleWidth(designValue);
    }

    public static int scale(int designValue) {
        return scaleWidth(designValue);
    }

    public static int toPixel(int designValue) {
        return scaleWidth(designValue);
    }
}
