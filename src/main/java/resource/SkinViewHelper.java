/*
 * Offers static helpers that read skinned colors, drawables and strings and apply them to views,
 * each delegating to a SkinResolver in a static field. That resolver is a separate instance from
 * the one in SkinUtils, so a prefix or translation flag set there has no effect here. Only the
 * prefix can be set through this class, so its lookups always use either the prefix key or the
 * plain resource, never a theme key.
 */
package resource;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 皮肤相关view 辅助类
 */
public class SkinViewHelper {

    /**
     * Starts with null theme and prefix, which the resolver treats as empty, so lookups stay plain
     * until setPrefix is called here.
     */
    private static SkinResolver resolver = new SkinResolver();

    /** 根据 ResId 返回颜色值 */
    public static int getColor(int resid) {
        return resolver.getColorValue(resid);
    }

    /** 根据 ResId 返回 drawable */
    public static Drawable getDrawable(int resid) {
        return resolver.getDrawable(resid);
    }

    /** 根据 ResId 返回文本 */
    public static String getString(int resid) {
        return resolver.getString(resid);
    }

    /** 设置视图背景 */
    public static void setViewBackground(View view, @DrawableRes int resid) {
        resolver.setViewBackground(view, resid);
    }

    /** 设置圆角背景 */
    public static void setRoundBackground(View view, @ColorRes int colorid, int radius) {
        resolver.setRoundBackground(view, colorid, radius);
    }

    /** 设置文本自动转换功能开关 */
    public static void setTranslationEnabled(boolean enabled) {
        // Turns TextMapper conversion on or off for getString, setText and setHint through this
        // helper only.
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

    /** 设置皮肤名前缀 */
    public static void setImage(ImageView view, @DrawableRes int resid) {
        // Only sets the image through setImageResource; the prefix is not changed.
        setImageResource(view, resid);
    }

    public static void setPrefix(String prefix) {
        // Replaces the prefix for this helper's resolver; an empty value or the text null clears
        // it back to plain lookups.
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
        // Uses the state-list overload, so a failed lookup applies white for the focused and
        // pressed states.
        resolver.setTextColorState(view, resid);
    }
}
