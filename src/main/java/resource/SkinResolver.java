/*
 * Resolves colors, color state lists, drawables and strings through ResourceLookup, choosing
 * between the plain resource, a theme-keyed skin resource and a prefix-keyed skin resource
 * according to the theme and prefix fields. A skin key is the skin name, an underscore, and the
 * name ResourceLookup reports for the id. Theme wins over prefix for colors and drawables, while
 * strings and enum texts consult only the prefix. Every getter catches exceptions and returns a
 * fallback, and the view setters skip null views and non-positive ids before applying the resolved
 * value.
 */
package resource;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.skin.loader.ResourceLookup;

import com.quanevan.common.R;

class SkinResolver {

    /**
     * Theme and prefix start as null; TextUtils.isEmpty treats null like "", so an instance that
     * was never configured resolves plain resources.
     */
    private String theme; // 皮肤名: 用于多皮肤场景
    private String prefix; // 皮肤名前缀
    private boolean translationEnabled; // 是否转换返回的文本

    /** 返回 key, eg: 1_ic_xxx */
    private String buildThemeKey(int resid) {
        String key = ResourceLookup.getInstance().getResourceName(resid);
        // String.format would print a null theme as the text null, but the callers reach this only
        // after checking that the theme is non-empty.
        return String.format("%s_%s", getTheme(), key);
    }

    /** 返回带前缀的 key, eg: 1_ic_xxx */
    private String buildPrefixKey(int resid) {
        String key = ResourceLookup.getInstance().getResourceName(resid);
        return String.format("%s_%s", getPrefix(), key);
    }

    /**
     * 返回 ColorValue
     * 要加载原始 resources 可直接调用 ResourceLookup.getInstance().getColor(resid)
     * 若指定了主题则优先加载主题, 否则加载指定 prefix; 出错时返回 -1 */
    public int getColorValue(int resid) {
        try {
            // Only when both names are empty is the plain resource used; a set theme shadows any
            // prefix.
            if (TextUtils.isEmpty(getPrefix()) && TextUtils.isEmpty(getTheme())) {
                // 无皮肤
                return ResourceLookup.getInstance().getColor(resid);
            } else if (!TextUtils.isEmpty(getTheme())) {
                // 有多皮肤主题
                String themeKey = buildThemeKey(resid);
                return ResourceLookup.getInstance().getSkinColor(resid, themeKey);
            } else {
                // 前缀皮肤
                String prefixKey = buildPrefixKey(resid);
                return ResourceLookup.getInstance().getSkinColor(resid, prefixKey);
            }
        } catch (Exception e) {
            // As an ARGB int, -1 is 0xFFFFFFFF, opaque white, so a failed lookup colors things
            // white.
            return -1;
        }
    }

    /**
     * 返回 ColorStateList
     * 要加载原始 resources 可直接调用 ResourceLookup.getInstance().getColorStateList(resid)
     * 若指定了主题则优先加载主题, 否则加载指定 prefix */
    public ColorStateList getColorStateList(int resid) {
        try {
            if (TextUtils.isEmpty(getPrefix()) && TextUtils.isEmpty(getTheme())) {
                // 无皮肤
                return ResourceLookup.getInstance().getColorStateList(resid);
            } else if (!TextUtils.isEmpty(getTheme())) {
                // 有多皮肤主题
                String themeKey = buildThemeKey(resid);
                return ResourceLookup.getInstance().getSkinColorStateList(resid, themeKey);
            } else {
                // 前缀皮肤
                String prefixKey = buildPrefixKey(resid);
                return ResourceLookup.getInstance().getSkinColorStateList(resid, prefixKey);
            }
        } catch (Exception e) {
            // The fallback lists the focused and pressed states, both mapped to -1 (opaque white).
            return new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_pressed}},
                    new int[]{-1, -1});
        }
    }

    /** 返回 Drawable
     * 若指定了主题则优先加载主题, 否则加载指定 prefix */
    public Drawable getDrawable(int resid) {
        try {
            if (TextUtils.isEmpty(getPrefix()) && TextUtils.isEmpty(getTheme())) {
                return ResourceLookup.getInstance().getDrawable(resid);
            } else if (!TextUtils.isEmpty(getTheme())) {
                String themeKey = buildThemeKey(resid);
                return ResourceLookup.getInstance().getSkinDrawable(resid, themeKey);
            } else {
                String prefixKey = buildPrefixKey(resid);
                return ResourceLookup.getInstance().getSkinDrawable(resid, prefixKey);
            }
        } catch (Exception e) {
            // A transparent drawable lets callers set it as a background or image without a null
            // check when resolution fails.
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    /** 返回 Enum Text */
    public String getEnumText(Enum value) {
        if (value != null) {
            try {
                // The key is built from lowercase class and constant names, so TaskType.DONE
                // becomes enum_tasktype_done, and the string resource is found by that name.
                String key = String.format("enum_%s_%s", value.getClass().getSimpleName().toLowerCase(), value.name().toLowerCase());
                int resid = ResourceLookup.getInstance().getIdentifier(key);
                // Only the prefix is consulted here; the theme never affects enum text.
                if (!TextUtils.isEmpty(getPrefix())) {
                    // With prefix 1 and TaskType.DONE, this gives 1_enum_tasktype_done. It is
                    // built by hand rather than through buildPrefixKey, because the base resource
                    // is found by name, not id.
                    String prefixKey = String.format("%s_enum_%s_%s", getPrefix(), value.getClass().getSimpleName().toLowerCase(), value.name().toLowerCase());
                    // The skin string is requested only when its key exists; otherwise the plain
                    // string is returned.
                    if (ResourceLookup.getInstance().hasResource(prefixKey)) {
                        return ResourceLookup.getInstance().getSkinString(resid, prefixKey);
                    } else {
                        return ResourceLookup.getInstance().getString(resid);
                    }
                } else {
                    return ResourceLookup.getInstance().getString(resid);
                }
            } catch (Exception e) {
                // Any lookup failure yields null, the same result as a null enum value.
                return null;
            }
        }
        return null;
    }

    /** 返回 String
     * 若指定了 prefix 则加载指定 prefix */
    public String getString(int resid) {
        String result;
        try {
            // Strings ignore the theme and switch to the skin string only when a prefix is set.
            if (TextUtils.isEmpty(getPrefix())) {
                result = ResourceLookup.getInstance().getString(resid);
            } else {
                String prefixKey = buildPrefixKey(resid);
                result = ResourceLookup.getInstance().getSkinString(resid, prefixKey);
            }
        } catch (Exception e) {
            // A failed lookup returns the empty string and skips the TextMapper conversion.
            return "";
        }
        // The translation flag affects only this method and the setText and setHint calls built on
        // it, not getEnumText.
        return translationEnabled ? TextMapper.convert(result) : result;
    }

    /** 设置圆角背景 */
    public void setRoundBackground(View target, @ColorRes int colorid, int radius) {
        if (target == null) {
            return;
        }

        GradientDrawable drawable = new GradientDrawable();
        // The color goes through getColorValue, so theme and prefix apply, and a failed lookup
        // fills the shape with white.
        drawable.setColor(getColorValue(colorid));
        drawable.setCornerRadius(radius);
        target.setBackgroundDrawable(drawable);
    }

    /** 设置带底边颜色的双层背景 */
    public void setLayeredBackground(View target, int radius, int bottomheight) {
        if (target == null) {
            return;
        }

        // Two rounded layers of the same radius: the alpha-black color underneath and the theme
        // color on top, since LayerDrawable draws later layers above earlier ones.
        GradientDrawable[] drawables = new GradientDrawable[2];
        drawables[0] = new GradientDrawable();
        drawables[0].setColor(getColorValue(R.color.ls_color_1_alpha_black));
        drawables[0].setCornerRadius(radius);
        drawables[1] = new GradientDrawable();
        drawables[1].setColor(getColorValue(R.color.ls_color_theme));
        drawables[1].setCornerRadius(radius);
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Layer 0 is inset from the top and layer 1 from the bottom by bottomheight. On a view
        // 40px tall with bottomheight 4, the theme layer spans 0 to 36 and the bottom 4px strip
        // shows the darker layer.
        layerDrawable.setLayerInset(0, 0, bottomheight, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, bottomheight);
        target.setBackgroundDrawable(layerDrawable);
    }

    /** 设置皮肤名主题, 为空或 "null" 时清空 */
    public void setTheme(String theme) {
        // Both an empty string and the literal text null clear the field to "", never to null.
        if (!TextUtils.isEmpty(theme) && !theme.equals("null")) {
            this.theme = theme;
        } else {
            this.theme = "";
        }
    }

    /** 设置皮肤名前缀, 为空或 "null" 时清空 */
    public void setPrefix(String prefix) {
        if (!TextUtils.isEmpty(prefix) && !prefix.equals("null")) {
            this.prefix = prefix;
        } else {
            this.prefix = "";
        }
    }

    public String getTheme() {
        return theme;
    }

    public String getPrefix() {
        return prefix;
    }

    /** 设置视图背景 */
    @SuppressLint("ResourceType")
    public void setViewBackground(View v, @DrawableRes int dresid) {
        // Non-positive ids are skipped here, and the view is null-checked in
        // setViewBackgroundDrawable, so both methods end up the same.
        if (dresid <= 0) {
            return;
        }
        setViewBackgroundDrawable(v, dresid);
    }

    /** 设置 Drawable */
    @SuppressLint("ResourceType")
    public void setViewBackgroundDrawable(View v, @DrawableRes int dresid) {
        if (v == null || dresid <= 0) {
            return;
        }
        // getDrawable never throws, so a failed lookup installs the transparent fallback instead
        // of keeping the old background.
        v.setBackgroundDrawable(getDrawable(dresid));
    }

    /** 设置文本自动转换功能开关 */
    public void setTranslationEnabled(boolean enabled) {
        translationEnabled = enabled;
    }

    /** 设置视图提醒文字 */
    @SuppressLint("ResourceType")
    public void setHint(TextView v, @StringRes int resid) {
        if (v == null || resid <= 0) {
            return;
        }
        // getString returns "" on failure, so the hint is cleared rather than left unchanged.
        v.setHint(getString(resid));
    }

    /** 设置视图图片 */
    @SuppressLint("ResourceType")
    public void setImageResource(ImageView view, @DrawableRes int resid) {
        if (view == null || resid <= 0) {
            return;
        }
        view.setImageDrawable(getDrawable(resid));
    }

    /** 设置视图文字 */
    @SuppressLint("ResourceType")
    public void setText(TextView v, @StringRes int resid) {
        if (v == null || resid <= 0) {
            return;
        }
        v.setText(getString(resid));
    }

    /** 设置视图文字颜色 */
    @SuppressLint("ResourceType")
    public void setTextColor(TextView v, @ColorRes int resid) {
        if (v == null || resid <= 0) {
            return;
        }
        // A failed color lookup gives -1, which makes the text opaque white.
        v.setTextColor(getColorValue(resid));
    }

    /** 设置视图文字颜色状态列表 */
    @SuppressLint("ResourceType")
    public void setTextColorState(TextView v, @ColorRes int resid) {
        if (v == null || resid <= 0) {
            return;
        }
        // This uses the ColorStateList overload, so the text color follows pressed and focused
        // states.
        v.setTextColor(getColorStateList(resid));
    }
}
