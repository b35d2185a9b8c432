/*
 * Exposes static helpers that read skinned colors, drawables and strings, and apply them to views,
 * all through one SkinResolver held in a static field. Several methods are aliases of the same
 * resolver call under different names. Theme, prefix and the translation flag set here live on
 * that resolver, so they affect every later call through this class. They do not affect
 * SkinViewHelper, which keeps its own resolver.
 */
package resource;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.skin.loader.ResourceLookup;

public class SkinUtils {

    /**
     * Created at class load with no theme or prefix, so plain resources are returned until
     * setTheme or setPrefix is called.
     */
    private static SkinResolver resolver = new SkinResolver();

    /** 返回 text string, key 找不到时返回默认的 def 值 */
    public static String getTextOrDefault(String key, String def) {
        // An empty or null key returns def without any lookup.
        if (TextUtils.isEmpty(key)) {
            return def;
        } else {
            try {
                int resid = ResourceLookup.getInstance().getIdentifier(key);
                // The resolver's getString returns "" instead of throwing, so an unresolved or
                // empty string also falls back to def.
                String text = getString(resid);
                return TextUtils.isEmpty(text) ? def : text;
            } catch (Exception e) {
                // An exception from getIdentifier is logged, and execution falls through to return
                // def.
                e.printStackTrace();
            }
        }
        return def;
    }

    /** 根据 ResId 返回颜色值 */
    public static int getColor(int resid) {
        return resolver.getColorValue(resid);
    }

    /** 根据 ResId 返回 drawable */
    public static Drawable getDrawable(int resid) {
        return resolver.getDrawable(resid);
    }

    /** 根据枚举值返回文本 */
    public static String getEnumText(Enum value) {
        return resolver.getEnumText(value);
    }

    /** 根据 ResId 返回文本 */
    public static String getString(int resid) {
        return resolver.getString(resid);
    }

    /** 格式化根据 ResId 返回文本 */
    public static String formatString(int resid, Object... formatArgs) {
        // The resolved text is the format pattern, so a placeholder with no matching argument
        // throws MissingFormatArgumentException, and a failed lookup formats "" to "".
        return String.format(resolver.getString(resid), formatArgs);
    }

    /** 设置视图背景 */
    public static void setViewBackground(View view, @DrawableRes int resid) {
        // Checks the id first and then delegates to the same path as setViewBackgroundDrawable, so
        // both end in the same result.
        resolver.setViewBackground(view, resid);
    }

    /** 设置视图背景, 将使用 Drawable 方式设置  */
    public static void setViewBackgroundDrawable(View view, @DrawableRes int resid) {
        resolver.setViewBackgroundDrawable(view, resid);
    }

    /** 设置圆角背景 */
    public static void setRoundBackground(View view, @ColorRes int colorid, int radius) {
        resolver.setRoundBackground(view, colorid, radius);
    }

    /** 设置文本自动转换功能开关 */
    public static void setTranslationEnabled(boolean enabled) {
        resolver.setTranslationEnabled(enabled);
    }

    /** 设置视图提醒文字 */
    public static void setHint(TextView view, @StringRes int resid) {
        resolver.setHint(view, resid);
    }

    /** 设置视图图片 */
    public static void setImageResource(ImageView view, @DrawableRes int resid) {
        resolver.setImageResource(view, resid);
    }

    /**
     * 设置带底边颜色的双层背景
     *
     * @param radius 圆角半径
     * @param bottomheight 底边高度
     */
    public static void setLayeredBackground(View target, int radius, int bottomheight) {
        resolver.setLayeredBackground(target, radius, bottomheight);
    }

    /** 设置皮肤名主题 */
    public static void setTheme(String theme) {
        // A set theme takes precedence over the prefix for colors and drawables, but strings still
        // use only the prefix.
        resolver.setTheme(theme);
    }

    /** 设置皮肤名前缀 */
    public static void setPrefix(String prefix) {
        resolver.setPrefix(prefix);
    }

    /** 设置视图文字 */
    public static void setText(TextView view, @StringRes int resid) {
        resolver.setText(view, resid);
    }

    /** 设置视图文字颜色 */
    public static void setTextColor(TextView view, @ColorRes int resid) {
        resolver.setTextColor(view, resid);
    }

    /** 设置视图文字颜色状态列表 */
    @SuppressLint("ResourceType")
    public static void setTextColorState(TextView view, @DrawableRes int resid) {
        resolver.setTextColorState(view, resid);
    }

    /** 设置视图图片, 同 setImageResource */
    public static void setImage(ImageView view, @DrawableRes int resid) {
        // This alias and the next three image methods all resolve to setImageResource with
        // identical behavior.
        resolver.setImageResource(view, resid);
    }

    /** 设置视图图片, 同 setImageResource */
    public static void setImageRes(ImageView view, @DrawableRes int resid) {
        resolver.setImageResource(view, resid);
    }

    /** 设置视图图片 Drawable, 同 setImageResource */
    public static void setImageDrawable(ImageView view, @DrawableRes int resid) {
        resolver.setImageResource(view, resid);
    }

    /** 设置带颜色滤镜的标签图片: 图片取当前皮肤的 drawable */
    public static void setFilteredImage(ImageView view, @DrawableRes int resid) {
        // Only the resolved drawable is set; this call applies no color filter.
        resolver.setImageResource(view, resid);
    }

    /** 设置视图背景, 同 setViewBackground */
    public static void setBackground(View view, @DrawableRes int resid) {
        // Both this and setBackgroundRes behave exactly like setViewBackground.
        resolver.setViewBackground(view, resid);
    }

    /** 设置视图背景, 同 setViewBackground */
    public static void setBackgroundRes(View view, @DrawableRes int resid) {
        resolver.setViewBackground(view, resid);
    }

    /** 设置视图背景 Drawable, 同 setViewBackgroundDrawable */
    public static void setDrawable(View view, @DrawableRes int resid) {
        resolver.setViewBackgroundDrawable(view, resid);
    }

    /** 设置视图文字颜色, 同 setTextColor */
    public static void setTextColorRes(TextView view, @ColorRes int resid) {
        resolver.setTextColor(view, resid);
    }

    /** 设置视图文字颜色, 同 setTextColor */
    public static void applyTextColor(TextView view, @ColorRes int resid) {
        resolver.setTextColor(view, resid);
    }

    /** 根据 ResId 返回纯色 drawable */
    public static Drawable getColorDrawable(@ColorRes int resid) {
        // The color goes through the skin lookup, so a failure yields a drawable filled with -1,
        // opaque white.
        return new ColorDrawable(resolver.getColorValue(resid));
    }

    /** 格式化根据 ResId 返回文本, 同 formatString */
    public static String getFormattedString(int resid, Object... formatArgs) {
        return formatString(resid, formatArgs);
    }

    /** 任务类型的显示名, 即枚举值的文本 */
    public static String getTaskTypeName(Enum taskType) {
        // Same path as getEnumText: it returns null for a null value or a failed lookup.
        return resolver.getEnumText(taskType);
    }
}
