/*
 * Static helpers that style Android views, dialogs and buttons. They build GradientDrawable,
 * ShapeDrawable, StateListDrawable and LayerDrawable backgrounds, switch buttons between enabled
 * and disabled looks, apply one shared Typeface across view trees, and size dialog windows. Most
 * sizes pass through AppBootstrap.appRuntime.dimenScaler.scaleX, either directly or after a
 * dimension resource is read as a pixel offset. Shared mutable state sits in static fields: the
 * typeface that every typeface method applies, the screen height filled on first query, and the
 * font size cache that getTitleTextSize fills once. Many methods near the end only forward to
 * earlier ones, so changing a base method changes every alias that calls it.
 */
package app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import statusbar.StatusBarHelper;
import app.device.SizeUtils;
import app.version.VersionSwitch;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.customView.ViewRoundClipper;
import com.quanevan.tyty.common.ui.SpanEndTextView;
import resource.SkinUtils;

import java.util.List;

/**
 * Stateless apart from its static fields, so every caller in the process shares the same typeface,
 * cached screen height and cached title size.
 */
public class ViewStyleHelper {

    public static int baseSize = 24;

    // 缓存已计算的标题字号
    public static final class FontSizeCache {
        /**
         * Zero means not computed yet. getTitleTextSize fills it on its first call and reuses it
         * after that, so a later change to resources or to the scaler is not seen while the cache
         * holds a value.
         */
        int textSize;
    }
    /**
     * Null until ensureFontCache runs; getTitleTextSize is the only reader.
     */
    private static FontSizeCache fontCache;

    // ---- 屏幕尺寸缓存 ----
    public static int screenHeight;

    // ---- 字体 ----
    public static Typeface typeface;

    /**
     * Copies the activity display's pixel size from getMetrics into the dialog window's layout
     * params. The params have to be passed back through setAttributes, because changing the
     * returned object alone does not relayout the window.
     */
    @Deprecated
    public static void fitDialogToScreen(Activity activity, Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Draws a horizontal gradient from colorStart on the left to colorEnd on the right. Any
     * exception is swallowed, and because setBackground is the last step, a failure leaves the
     * previous background in place.
     */
    public static void setGradientBackground(View view, int colorStart, int colorEnd, int cornerRadius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{colorStart, colorEnd});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            float r = cornerRadius;
            // The eight values are x/y radius pairs for the four corners, so one value repeated
            // rounds every corner evenly.
            gradientDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            view.setBackground(gradientDrawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a size by size square with a fill, a stroke of scaleX(4) pixels and a corner radius
     * of scaleX(200). createCheckedDrawable uses it for both of its states.
     */
    public static GradientDrawable createRoundStrokeDrawable(int size, int strokeColor, int fillColor) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is scaled like the stroke, so it tracks the same screen scaling as the other
        // dimensions here.
        shapeDrawable.setCornerRadius(AppBootstrap.appRuntime.dimenScaler.scaleX(200));
        shapeDrawable.setColor(fillColor);
        shapeDrawable.setSize(size, size);
        shapeDrawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(4), strokeColor);
        return shapeDrawable;
    }

    /**
     * Both states use a two-stop gradient with equal colors, which gives a solid fill, and both
     * share one corner radius. Exceptions are swallowed, like in the other background setters.
     */
    public static void setPressableGradientBackground(ViewGroup view, int normalColor, int pressedColor, int cornerRadius) {
        try {
            StateListDrawable stateDrawable = new StateListDrawable();
            float r = cornerRadius;

            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setColors(new int[]{normalColor, normalColor});
            normalDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            normalDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});

            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColors(new int[]{pressedColor, pressedColor});
            pressedDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            pressedDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});

            // The pressed entry must be added before the empty state set. StateListDrawable picks
            // the first entry that matches, and an empty set matches every state, so the reverse
            // order would never show the pressed look.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[]{}, normalDrawable);
            view.setBackground(stateDrawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses a fixed corner radius of 100 pixels that is not scaled, unlike
     * createRoundStrokeDrawable. It has no stroke.
     */
    private static GradientDrawable createRoundDrawable(int width, int height, int colorValue) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float defaultRadius = 100;
        drawable.setCornerRadius(defaultRadius);
        drawable.setColor(colorValue);
        drawable.setSize(width, height);
        return drawable;
    }

    /**
     * Sets the shared static typeface on each non-null argument. The instanceof checks run in
     * order and the first match wins; views that match no listed type, and null entries, are left
     * unchanged. If typeface has not been assigned yet, null is passed to setTypeface.
     */
    public static void applyTypeface(Context context, View... views) {
        for (View view : views) {
            if (view != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                } else if (view instanceof EditText) {
                    ((EditText) view).setTypeface(typeface);
                } else if (view instanceof Button) {
                    ((Button) view).setTypeface(typeface);
                } else if (view instanceof RadioButton) {
                    ((RadioButton) view).setTypeface(typeface);
                } else if (view instanceof BatchButton) {
                    ((BatchButton) view).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * A new ViewRoundClipper is created on every call, and the radius is scaled through
     * SizeUtils.scaleWidth rather than the dimenScaler used elsewhere in this class.
     */
    public static void applyOverlay(View targetView, int radiusDp) {
        new ViewRoundClipper(targetView).setRadius(SizeUtils.scaleWidth(radiusDp));
    }

    /**
     * Assumes the EditText's context returns an InputMethodManager; unlike hideKeyboard, there is
     * no null check before showSoftInput.
     */
    public static void showKeyboard(EditText editText) {
        // Focus must come first, because showSoftInput acts on the view that holds input focus.
        // SHOW_IMPLICIT lets the system decline the request.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Picks one of four fixed ratios. A special subject gives 2.13 in compact mode or 1.88
     * otherwise; any other subject gives 3.81 in compact mode or 3.47 otherwise. getNameRatio and
     * getClassRatio return this value.
     */
    public static float getSubjectRatio() {
        Context ctx=AppBootstrap.appContext;
        boolean isSpecial = SubjectModelConfig.isSpecialSubject();
        return isSpecial ? (AppBootstrap.userSession.isCompactMode()?2.13f:1.88f) : (AppBootstrap.userSession.isCompactMode()?3.81f:3.47f);
    }

    /**
     * Returns {width, height} in pixels for the whole display.
     */
    public static int[] getRealScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes areas covered by system bars, so the result can be larger than
        // what getMetrics-based getScreenHeight or getDisplaySize report for the same screen.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Zero means not measured yet. The first call measures once through cacheScreenHeight; later
     * calls return the stored height even after a rotation or display change.
     */
    public static int getScreenHeight(Activity activity) {
        if (screenHeight == 0) {
            cacheScreenHeight(activity);
        }
        return screenHeight;
    }

    /**
     * Always remeasures and overwrites screenHeight, so a direct call refreshes the value that
     * getScreenHeight returns. It also returns {width, height} from the same metrics.
     */
    @Deprecated
    public static int[] cacheScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Reads metrics from the application context's resources, so any context works and no activity
     * is needed. Returns {width, height} in pixels.
     */
    public static int[] getDisplaySize(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        DisplayMetrics metrics = appCtx.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Resolves the dimension chosen by VersionSwitch.pickIntByFlag, truncates it to int, scales it
     * with dimenScaler and caches the result. The language check runs on every call and is never
     * cached: for eLan.ch the cached size comes back as is; otherwise it is multiplied by 0.85 and
     * truncated, so a cached 40 yields 34.
     */
    public static int getTitleTextSize(Context context) {
        // Has to run before fontCache.textSize is read, because fontCache starts as null.
        ensureFontCache();
        if (fontCache.textSize == 0) {
            int scaleConst = VersionSwitch.pickIntByFlag(R.dimen.text_tab_left_title_font, R.dimen.font_text_t7);
            fontCache.textSize = AppBootstrap.appRuntime.dimenScaler.scaleX((int) context.getResources().getDimension(scaleConst));
        }
        // The 0.85 factor is applied after caching, so the cache always holds the full size and
        // only the returned value shrinks.
        if (AppBootstrap.kidsSetting.language == eLan.ch) {
            return fontCache.textSize;
        } else {
            return (int) (fontCache.textSize * 0.85);
        }
    }

    /**
     * Builds a round check indicator of the given size. The checked state has a theme-colored
     * stroke; any other state has a stroke parsed from a fixed hex literal. Both states share the
     * same fill color from SkinUtils.
     */
    public static Drawable createCheckedDrawable(int size) {
        StateListDrawable stateDrawable = new StateListDrawable();

        int strokeColor = SkinUtils.getColor(R.color.ls_color_theme);
        int fillColor = SkinUtils.getColor(R.color.line_white_color);
        GradientDrawable checkedState = createRoundStrokeDrawable(size, strokeColor, fillColor);
        // Added before the empty-set entry, so the unchecked look applies only when state_checked
        // is absent.
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedState);

        strokeColor = Color.parseColor("#E4E4E4");
        fillColor = SkinUtils.getColor(R.color.line_white_color);
        GradientDrawable normalState = createRoundStrokeDrawable(size, strokeColor, fillColor);
        stateDrawable.addState(new int[]{}, normalState);

        return stateDrawable;
    }

    /**
     * Creates the cache only once; later calls keep the same instance and its stored size.
     */
    private static void ensureFontCache() {
        if (fontCache == null) {
            fontCache = new FontSizeCache();
        }
    }

    /**
     * Same state order as createCheckedDrawable, but with filled rounded rectangles of width by
     * height, a fixed 100 px radius and no stroke. The checked fill is the theme color and the
     * unchecked fill is a fixed literal color.
     */
    public static Drawable createCheckedRectDrawable(int width, int height) {
        StateListDrawable stateDrawable = new StateListDrawable();

        int fillColor = SkinUtils.getColor(R.color.ls_color_theme);
        GradientDrawable checkedState = createRoundDrawable(width, height, fillColor);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedState);

        fillColor = Color.parseColor("#E4E4E4");
        GradientDrawable normalState = createRoundDrawable(width, height, fillColor);
        stateDrawable.addState(new int[]{}, normalState);

        return stateDrawable;
    }

    /**
     * Builds a dashed, rounded outline used as the bottom layer in setImageWithIcon.
     */
    private static Drawable createDashedRoundRect(int strokeWidth, int cornerRadius, int color) {
        float r = cornerRadius;
        float[] shapeOutR = new float[]{r, r, r, r, r, r, r, r};
        // Null inset and inner radii give a plain rounded outline with no inner cutout.
        RoundRectShape rr = new RoundRectShape(shapeOutR, null, null);
        ShapeDrawable dash = new ShapeDrawable(rr);
        dash.getPaint().setColor(0);
        dash.getPaint().setStyle(Paint.Style.STROKE);
        dash.getPaint().setStrokeWidth(strokeWidth);
        // The dash and the gap are both strokeWidth long, so a width of 4 draws 4 px on, 4 px off,
        // with no phase offset.
        dash.getPaint().setPathEffect(new DashPathEffect(new float[]{strokeWidth, strokeWidth}, 0));
        dash.getPaint().setColor(color);
        return dash;
    }

    /**
     * Makes the dialog window match its parent in both directions.
     */
    public static void setFullScreen(Dialog dialog, boolean hideStatusBar) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cutout flag needs API 28 or later, so on older versions the window is only resized
        // even when hideStatusBar is true.
        if (hideStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Dialog window初始化：透明背景 + 全屏 + 状态栏适配
     */
    public static void setupDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        // Clearing FLAG_DIM_BEHIND removes the darkened backdrop. Zeroing the decor view padding
        // keeps the default window inset from shrinking the transparent, full-size content.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setupDialogWindowDefault(dialog);
        // The status bar is made transparent first and its color is then read back; only if it is
        // still transparent does the owner activity's status bar get colorPrimaryDark.
        StatusBarHelper.setTransparent(window);
        // getOwnerActivity is set only when the dialog was created from an activity context, and
        // its result is passed on unchecked.
        int statusBarColor = StatusBarHelper.getStatusBarColor(window);
        if (statusBarColor == Color.TRANSPARENT) {
            StatusBarHelper.setStatusBarColor(dialog.getOwnerActivity(), R.color.colorPrimaryDark);
        }
    }

    /**
     * 简化的Dialog window初始化：透明背景 + 全屏
     */
    public static void setupDialogWindowPlain(Dialog dialog) {
        // Same steps as setupDialogWindow, without the status bar handling.
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setupDialogWindowDefault(dialog);
    }

    /** Where the activity's content starts on the screen, as {x, y} in pixels. */
    public static int[] getScreenLocation(Activity activity) {
        // The array is filled in place, so if no content view is found the result stays {0, 0}.
        int[] location = new int[2];
        View content = activity.findViewById(android.R.id.content);
        // android.R.id.content is the frame that holds the layout set by setContentView, so the
        // result excludes the area above it, such as a status bar.
        if (content != null) {
            content.getLocationOnScreen(location);
        }
        return location;
    }

    /** The weight of the name (class) column in user rows: the same ratio as getSubjectRatio. */
    public static float getNameRatio() {
        return getSubjectRatio();
    }

    /**
     * Like getNameRatio, returns getSubjectRatio and so follows the same compact mode and subject
     * switch.
     */
    public static float getClassRatio() {
        return getSubjectRatio();
    }

    /**
     * Makes the same four-way choice as getSubjectRatio but computes it separately, so editing one
     * method does not change the other.
     */
    public static float getDefaultRatio() {
        Context ctx=AppBootstrap.appContext;
        boolean isSpecial = SubjectModelConfig.isSpecialSubject();
        return isSpecial ? (AppBootstrap.userSession.isCompactMode()?2.13f:1.88f) : (AppBootstrap.userSession.isCompactMode()?3.81f:3.47f);
    }

    /**
     * Null is ignored. Clickable follows enabled, and a disabled view is drawn at half opacity;
     * enabling restores full opacity. setActive and setButtonEnabled forward here.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) return;
        view.setEnabled(enabled);
        view.setClickable(enabled);
        if (enabled) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.5f);
        }
    }

    /**
     * Hides the keyboard for the given EditText.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when the system service is not available.
        if (manager == null) {
            return;
        }
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Same steps as setViewEnabled but a separate copy, so a change to one does not reach the
     * other.
     */
    public static void setViewEnabledState(View v, boolean enabled) {
        if (v == null) return;
        v.setEnabled(enabled);
        v.setClickable(enabled);
        if (enabled) {
            v.setAlpha(1.0f);
        } else {
            v.setAlpha(0.5f);
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus in the activity.
     */
    public static void hideKeyboardForFocus(BaseActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Nothing happens when no view is focused, because there is no window token to pass.
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Three cases. A VerticalImageButton in a portrait app gets its text color and background set
     * directly. A VerticalImageButton otherwise only has enabled, clickable and alpha changed
     * through setVerticalButtonEnabled, and keeps its colors. Any other view gets the skin
     * background and, if it is a TextView, the text color. bgResId and textColorId are used only
     * when enabled.
     */
    public static void setButtonState(View button, @DrawableRes int bgResId, int textColorId, boolean enabled) {
        button.setEnabled(enabled);
        button.setClickable(enabled);
        if (enabled) {
            // The instanceof checks come first, so a VerticalImageButton never takes the generic
            // branch.
            if (button instanceof VerticalImageButton) {
                if (AppBootstrap.isPortraitApp()) {
                    ((VerticalImageButton) button).setTextColor(SkinUtils.getColor(textColorId));
                    ((VerticalImageButton) button).setViewBackground(bgResId);
                } else {
                    setVerticalButtonEnabled((VerticalImageButton) button, enabled);
                }
            } else {
                SkinUtils.setViewBackground(button, bgResId);
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(SkinUtils.getColor(textColorId));
                }
            }
        } else {
            // 禁用状态
            if (button instanceof VerticalImageButton) {
                if (AppBootstrap.isPortraitApp()) {
                    ((VerticalImageButton) button).setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
                    ((VerticalImageButton) button).setViewBackground(R.drawable.background_hui_short_port);
                } else {
                    setVerticalButtonEnabled((VerticalImageButton) button, enabled);
                }
            } else {
                // VersionSwitch.pickIntByMode chooses between the two disabled backgrounds, so the
                // disabled look depends on that mode and not on bgResId.
                SkinUtils.setViewBackground(button, VersionSwitch.pickIntByMode(R.drawable.background_hui_short, R.drawable.background_hui_short_port));
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
                }
            }
        }
    }

    /**
     * Forwards to setButtonState with the background_qing_short drawable and the theme text color;
     * the disabled look comes from setButtonState.
     */
    public static void setBlueButtonState(View button, boolean enabled) {
        setButtonState(button, R.drawable.background_qing_short, R.color.ls_color_theme, enabled);
    }

    /**
     * The text color is the same in both states; only the background and a TextView's alpha
     * change. Alpha is applied only to TextView instances, while setViewEnabled fades any view.
     */
    public static void setDisplayButtonState(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setClickable(enabled);
        if (enabled) {
            SkinUtils.setViewBackground(button, VersionSwitch.pickIntByMode(R.drawable.bg_display_btn, R.drawable.ls_qp_shape_solid_radius_10));
            if (button instanceof TextView) {
                ((TextView) button).setTextColor(SkinUtils.getColor(R.color.button_normal_textColor));
                ((TextView) button).setAlpha(1f);
            }
        } else {
            SkinUtils.setViewBackground(button, VersionSwitch.pickIntByMode(R.drawable.bg_display_btn_cancel, R.drawable.ls_qp_shape_solid_radius_10));
            if (button instanceof TextView) {
                ((TextView) button).setTextColor(SkinUtils.getColor(R.color.button_normal_textColor));
                ((TextView) button).setAlpha(0.5f);
            }
        }
    }

    /**
     * Builds a two-layer background on the image view: a dashed outline across the full bounds,
     * with the add icon on top. A null image view is ignored.
     */
    public static void setImageWithIcon(Context ctx, @Nullable RoundImageView imageView, int iconSize, int iconPadding, int dashWidth, int cornerRadius, int dashColor) {
        if (imageView == null) {
            return;
        }

        Drawable dashDrawable = createDashedRoundRect(dashWidth, cornerRadius, dashColor);
        // The cast throws ClassCastException if SkinUtils.getDrawable returns anything other than
        // a BitmapDrawable for that resource.
        Bitmap src = ((BitmapDrawable) SkinUtils.getDrawable(R.drawable.ls_listen_add_icon)).getBitmap();
        BitmapDrawable icon = new BitmapDrawable(ctx.getResources(), Bitmap.createScaledBitmap(src, iconSize, iconSize, true));//图标
        icon.setGravity(Gravity.CENTER);//设定显示位置
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{dashDrawable, icon});
        // Layer 0 fills the bounds. Layer 1 is inset by iconPadding on every side, and with CENTER
        // gravity the iconSize square sits in the middle of that inner area.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, iconPadding, iconPadding, iconPadding, iconPadding);
        imageView.setBackground(layerDrawable);
    }

    /**
     * Uses the same branching as setButtonState, but the enabled look takes theme resources chosen
     * by VersionSwitch.pickIntByMode. The disabled branch matches the disabled branch of
     * setButtonState.
     */
    public static void setThemeButtonState(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setClickable(enabled);
        if (enabled) {
            if (button instanceof VerticalImageButton) {
                if (AppBootstrap.isPortraitApp()) {
                    ((VerticalImageButton) button).setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_theme, R.color.ls_new_color_theme)));
                    ((VerticalImageButton) button).setViewBackground(VersionSwitch.pickIntByMode(R.drawable.background_theme_stroke_short, R.drawable.ls_qp_shape_stroke_radius_60));
                } else {
                    setVerticalButtonEnabled((VerticalImageButton) button, enabled);
                }
            } else {
                SkinUtils.setViewBackground(button, VersionSwitch.pickIntByMode(R.drawable.background_theme_stroke_short, R.drawable.ls_qp_shape_stroke_radius_60));
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_theme, R.color.ls_new_color_theme)));
                }
            }
        } else {
            // 禁用状态
            if (button instanceof VerticalImageButton) {
                if (AppBootstrap.isPortraitApp()) {
                    ((VerticalImageButton) button).setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
                    ((VerticalImageButton) button).setViewBackground(R.drawable.background_hui_short_port);
                } else {
                    setVerticalButtonEnabled((VerticalImageButton) button, enabled);
                }
            } else {
                SkinUtils.setViewBackground(button, VersionSwitch.pickIntByMode(R.drawable.background_hui_short, R.drawable.background_hui_short_port));
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
                }
            }
        }
    }

    /**
     * Changes opacity only; enabled and clickable are left as they are.
     */
    public static void setAlphaByState(View button, boolean enabled) {
        if (enabled) {
            button.setAlpha(1f);
        } else {
            button.setAlpha(0.5f);
        }
    }

    /**
     * The caller's bg and textColor resource ids apply only when enabled. The disabled look is
     * fixed and matches the non-vertical branch of setButtonState.
     */
    public static void setTextButtonState(View button, boolean enabled, int bg, int textColor) {
        button.setEnabled(enabled);
        button.setClickable(enabled);
        if (enabled) {
            SkinUtils.setViewBackground(button, bg);
            if (button instanceof TextView) {
                ((TextView) button).setTextColor(SkinUtils.getColor(textColor));
            }
        } else {
            SkinUtils.setViewBackground(button, VersionSwitch.pickIntByMode(R.drawable.background_hui_short, R.drawable.background_hui_short_port));
            if (button instanceof TextView) {
                ((TextView) button).setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
            }
        }
    }

    /**
     * Like setAlphaByState, but the caller picks the disabled alpha; enabling always restores 1.
     */
    public static void setAlphaByStateValue(View button, boolean enabled, float alpha1) {
        if (enabled) {
            button.setAlpha(1f);
        } else {
            button.setAlpha(alpha1);
        }
    }

    /**
     * Null is ignored. The button-state methods call this for VerticalImageButton outside portrait
     * apps, so there only enabled, clickable and alpha change.
     */
    public static void setVerticalButtonEnabled(VerticalImageButton button, boolean enabled) {
        if (button == null) return;
        button.setEnabled(enabled);
        button.setClickable(enabled);
        if (enabled) {
            button.setAlpha(1.0f);
        } else {
            button.setAlpha(0.5f);
        }
    }

    /**
     * Sets a square-cornered dashed outline as the view's background.
     */
    public static void setRectDashedBorder(final View view, final int borderWidth, final int dashWidth, final int dashGap, final int borderColor) {
        RectShape rectShape = new RectShape();
        ShapeDrawable dash = new ShapeDrawable(rectShape);
        dash.getPaint().setColor(0);
        dash.getPaint().setStyle(Paint.Style.STROKE);
        dash.getPaint().setStrokeWidth(borderWidth);
        // dashWidth and dashGap set the on and off lengths, so 6 and 3 give 6 px dashes with 3 px
        // gaps. The stroke is centered on the shape's edge, so half of borderWidth lies outside
        // the bounds.
        dash.getPaint().setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        dash.getPaint().setColor(borderColor);
        view.setBackground(dash);
    }

    /**
     * Walks the tree depth first: child ViewGroups recurse and leaf children go to applyTypeface.
     * A ViewGroup itself is never passed to applyTypeface, while a root that is not a ViewGroup is
     * styled directly.
     */
    public static void applyTypefaceRecursive(Context context, View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // getChildAt is called again in each branch rather than once per index, which
                // gives the same result because the tree is not changed during the walk.
                if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {
                    applyTypefaceRecursive(context, ((ViewGroup) view).getChildAt(i));
                } else {
                    applyTypeface(context, ((ViewGroup) view).getChildAt(i));
                }
            }
        } else {
            applyTypeface(context, view);
        }
    }

    /**
     * Runs the recursive walk on each root in turn; there is no null check here.
     */
    public static void applyTypefaceToAll(Context context, View... contentViews) {
        for (View contentView : contentViews) {
            applyTypefaceRecursive(context, contentView);
        }
    }

    /**
     * Turns on the button's fit-to-size mode with both bounds given in pixels.
     */
    public static void setTextSizeRange(ColorFiltButton button, int maxSize, int minSize) {
        button.setSizeToFit(true);
        button.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        button.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
    }

    /**
     * Shows the first group's title. With more than one group, the count is formatted into
     * description_deng_x_ge and passed as the trailing text, so three groups pass 3 to
     * String.format; with one group, the trailing text is empty. The text color is set to the
     * theme color in both cases.
     */
    private static void setGroupSpanText(SpanEndTextView spanTextView, GroupsInfo groupsInfo) {
        String text;
        // get(0) runs before the size check, so callers have to pass a non-empty list;
        // setUserGroupText checks this first.
        GroupsInfo.GroupsDTO groups = groupsInfo.groups.get(0);
        if (groupsInfo.groups.size() > 1) {
            text = String.format(SkinUtils.getString(R.string.description_deng_x_ge), groupsInfo.groups.size());
            spanTextView.setSpanEndText(groups.title, text);
        } else {
            spanTextView.setSpanEndText(groups.title, "");
        }
        spanTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
    }

    /**
     * Prefers groupsInfo and falls back to userGroup, each only when its group list is non-empty.
     * setClassNames forwards here.
     */
    public static void setUserGroupText(SpanEndTextView spanTextView, SUser user) {
        try {
            if (user.groupsInfo != null && user.groupsInfo.groups != null && user.groupsInfo.groups.size() > 0) {
                ViewStyleHelper.setGroupSpanText(spanTextView, user.groupsInfo);
            } else if (user.userGroup != null && user.userGroup.groups != null && user.userGroup.groups.size() > 0) {
                ViewStyleHelper.setGroupSpanText(spanTextView, user.userGroup);
            } else {
                // With no groups in either source, a dash is shown in black instead of the theme
                // color.
                spanTextView.setSpanEndText("-", "");
                spanTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the size in raw pixels after scaling, so the user's system font scale is not applied on
     * top.
     */
    public static void setTextSizeFromDimen(Context context, TextView textView, @DimenRes int resource) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(context, resource));
    }

    /**
     * Compares the view's current top, in pixels relative to its parent and set only after layout,
     * with minMarginDp. When the top is smaller, topMargin is set to the shortfall and replaces
     * any earlier margin: a top of 10 with a minimum of 30 sets topMargin to 20.
     */
    public static void setTopMargin(View view, int minMarginDp) {
        int top = view.getTop();
        Log.d("UIUtils", "current top distance = " + top);
        // Nothing changes when the top already meets the minimum, and an existing larger margin is
        // kept.
        if (top < minMarginDp) {
            int needMargeTop = minMarginDp - top;
            Log.d("UIUtils", "needMargeTop = " + needMargeTop);
            // The layout params must be MarginLayoutParams, or the cast throws.
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParam.topMargin = needMargeTop;
            view.setLayoutParams(marginParam);
        }
    }

    /**
     * Two equal stops give a solid rounded fill; exceptions are swallowed. setRoundBackground
     * forwards here.
     */
    public static void setSolidGradientBackground(View view, int colorValue, int cornerRadius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{colorValue, colorValue});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            float r = cornerRadius;
            gradientDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            view.setBackground(gradientDrawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Vertical version of setGradientBackground: colorStart at the top, colorEnd at the bottom.
     */
    public static void setTwoColorGradientBackground(View view, int colorStart, int colorEnd, int cornerRadius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{colorStart, colorEnd});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

            int r = cornerRadius;
            gradientDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            view.setBackground(gradientDrawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Solid rounded fill with a border of strokeWidth pixels in strokeColor along the edge.
     */
    public static void setStrokedBackground(View view, int colorValue, int cornerRadius, int strokeWidth, int strokeColor) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{colorValue, colorValue});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            float r = cornerRadius;
            gradientDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            // GradientDrawable draws the stroke over the same rounded outline as the fill, so the
            // corners of the border follow cornerRadius.
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            view.setBackground(gradientDrawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies the shared typeface, a title color chosen by mode, center gravity and zero padding,
     * then sets the size in pixels from getTitleTextSize. Returns the same view so calls can be
     * chained.
     */
    public static View setTabTitle(TextView textView, String textContent) {
        Context ctx=textView.getContext();
        textView.setTypeface(getDefaultTypeface(ctx));
        textView.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.tab_left_title_color_normal, R.color.tab_left_title_color_normal_portrait)));
        textView.setGravity(Gravity.CENTER);
        noopTextViews(textView);
        textView.setPadding(0, 0, 0, 0);
        // Text is replaced only when textContent is non-null, so setTabTitleDefault keeps whatever
        // text the view already has.
        if (textContent != null) {
            textView.setText(textContent);
        }
        // The size is set last, after the text, and uses the cached title size with the language
        // factor.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(textView.getContext()));
        return textView;
    }

    public static void noopTextViews(TextView... views) {
        // 空实现
    }

    /**
     * Sets a solid fill with a separate radius for each corner.
     */
    public static void setCornerBackground(View view, int colorValue, int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColors(new int[]{colorValue, colorValue});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

            float[] radii = new float[8];
            // GradientDrawable reads the radii clockwise from top-left as x/y pairs, so indexes
            // 4–5 take bottomRight and 6–7 take bottomLeft, even though the parameters list
            // bottomLeft first.
            radii[0] = radii[1] = topLeftRadius;
            radii[2] = radii[3] = topRightRadius;
            radii[4] = radii[5] = bottomRightRadius;
            radii[6] = radii[7] = bottomLeftRadius;

            gradientDrawable.setCornerRadii(radii);
            view.setBackground(gradientDrawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fixed ratio; unlike getSubjectRatio, it does not depend on compact mode or subject.
     */
    public static float getSmallRatio() {
        return 2.67f;
    }

    public static float getMediumRatio() {
        return 4.03f;
    }

    /**
     * The same compact mode choice as getTextRatio: 2.13 when compact, otherwise 2.3.
     */
    public static float getDialogRatio() {
        return AppBootstrap.userSession.isCompactMode() ? 2.13f : 2.3f;
    }

    /**
     * Resolves through SkinUtils.getColor rather than the given context's resources.
     */
    public static int getColor(Context context, int colorResId) {
        return SkinUtils.getColor(colorResId);
    }

    /**
     * @deprecated 直接返回未缩放的原始像素
     */
    @Deprecated
    public static int getDimenPixelOffset(Context context, int resource) {
        // A null context returns 0 instead of throwing.
        if (context != null) {
            return context.getResources().getDimensionPixelOffset(resource);
        }
        return 0;
    }

    /**
     * getDimensionPixelOffset truncates the resource value toward zero before it is scaled.
     * getScaledDimenDp, getScaledPx and getScaledDimen compute the same value.
     */
    public static int getScaledDimenPx(Context context, @DimenRes int resource) {
        return AppBootstrap.appRuntime.dimenScaler.scaleX(context.getResources().getDimensionPixelOffset(resource));
    }

    public static int getScaledDimenDp(Context context, @DimenRes int resource) {
        return AppBootstrap.appRuntime.dimenScaler.scaleX(context.getResources().getDimensionPixelOffset(resource));
    }

    /**
     * Same values as getDialogRatio, but a separate method, so each can be changed alone.
     */
    public static float getTextRatio() {
        return AppBootstrap.userSession.isCompactMode() ? 2.13f : 2.3f;
    }

    public static float getWideRatio() {
        return 3.24f;
    }

    public static float getNarrowRatio() {
        return 2.26f;
    }

    public static float getTallRatio() {
        return 1.67f;
    }

    public static float getDoubleRatio() {
        return 2.0f;
    }

    /**
     * Matches the special-subject pair in getSubjectRatio; getCaptionRatio returns the same
     * values.
     */
    public static float getIconRatio() {
        return AppBootstrap.userSession.isCompactMode() ? 2.13f : 1.88f;
    }

    public static float getHeaderRatio() {
        return 2.28f;
    }

    public static float getUnitRatio() {
        return 2.0f;
    }

    public static float getCaptionRatio() {
        return AppBootstrap.userSession.isCompactMode() ? 2.13f : 1.88f;
    }

    /**
     * Returns the shared static field, which is null until something assigns typeface.
     */
    public static Typeface getDefaultTypeface(Context context) {
        return typeface;
    }

    /**
     * 将 Dialog 窗口设为全屏宽高，不处理刘海区域
     */
    public static void setupDialogWindowDefault(Dialog dialog) {
        setFullScreen(dialog, false);
    }

    public static float getLargeTextRatio() {
        return 4.05f;
    }

    public static float getMidRatio() {
        return 3.67f;
    }

    /**
     * Two fixed values chosen by compact mode: 3.0 when compact, otherwise 3.41.
     */
    public static float getRowRatio() {
        return AppBootstrap.userSession.isCompactMode() ? 3.0f : 3.41f;
    }


    /**
     * Uses display density with rounding and does not use dimenScaler: 8 dp at density 2.5 gives
     * 20 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not inside this method.
     */
    public static <T> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Masks the screen size bits and compares them by order, so both large and xlarge count.
     * isPadLayout returns this value; isSmallScreen and isNarrowLayout return its negation.
     */
    public static boolean isLargeScreen(Activity activity) {
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reads the current configuration, so the result changes with rotation, unlike the cached
     * screenHeight.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Same unchecked cast as findView; type errors appear at the caller.
     */
    public static <VIEW_TYPE> VIEW_TYPE findDialogView(Dialog dialog, int viewId) {
        return (VIEW_TYPE) dialog.findViewById(viewId);
    }

    /**
     * Starts from the decor view, so views in the window frame are walked as well as the content.
     */
    public static void applyTypefaceToActivity(Activity activity) {
        applyTypefaceRecursive(activity, activity.getWindow().getDecorView());
    }

    public static <VIEW_TYPE> VIEW_TYPE findViewOf(View parent, int id) {
        return (VIEW_TYPE) parent.findViewById(id);
    }

    /**
     * The maximum is the title size from getTitleTextSize, so it shares that cache and the
     * language factor; the minimum is a fixed 10 px.
     */
    public static void fitButtonText(ColorFiltButton button) {
        setTextSizeRange(button, getTitleTextSize(button.getContext()), 10);
    }

    /**
     * Forwards to dimenScaler.scaleX; scaleUnit, scaleTextSize and getScaledTextSize give the same
     * result.
     */
    public static int scaleDp(int dp) {
        return AppBootstrap.appRuntime.dimenScaler.scaleX(dp);
    }

    /**
     * Base for most of the dimension aliases below: it reads the resource's pixel offset, then
     * applies scaleX.
     */
    public static int getScaledDimen(Context context, @DimenRes int resource) {
        return scaleDp(context.getResources().getDimensionPixelOffset(resource));
    }

    /**
     * Uses INVISIBLE, not GONE, so a hidden view still takes up its layout space. Null is ignored.
     */
    public static void setVisibleOrHidden(View view, boolean condition) {
        if (view != null)
            view.setVisibility(condition ? View.VISIBLE : View.INVISIBLE);
    }

    public static int scaleUnit(int px) {
        return AppBootstrap.appRuntime.dimenScaler.scaleX(px);
    }

    public static int getScaledPx(Context context, @DimenRes int resource) {
        return AppBootstrap.appRuntime.dimenScaler.scaleX(context.getResources().getDimensionPixelOffset(resource));
    }

    /**
     * Passes null text, so only the styling and size change.
     */
    public static View setTabTitleDefault(TextView textView) {
        return setTabTitle(textView, null);
    }

    // The names other screens call the methods above by.

    public static int[] getScreenSize(Context context) {
        // Returns getDisplaySize, so it takes its size from the application context's metrics, not
        // from getRealMetrics.
        return getDisplaySize(context);
    }

    public static boolean isPadLayout(Activity activity) {
        return isLargeScreen(activity);
    }

    public static boolean isSmallScreen(Activity activity) {
        return !isLargeScreen(activity);
    }

    public static int getDimension(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getDimensionPx(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getDimenSize(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getDimensionPixelSize(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getFontSize(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getDimen(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    /**
     * Reads through AppBootstrap.appContext, so no caller context is needed, but that field has to
     * be set first.
     */
    public static int getDimen(@DimenRes int resource) {
        return getScaledDimen(AppBootstrap.appContext, resource);
    }

    public static int scaleTextSize(int size) {
        return scaleDp(size);
    }

    public static int getScaledTextSize(int size) {
        return scaleDp(size);
    }

    public static void setRoundBackground(View view, int colorValue, int cornerRadius) {
        setSolidGradientBackground(view, colorValue, cornerRadius);
    }

    /**
     * setActive and setButtonEnabled both forward to setViewEnabled, including its null check and
     * half opacity.
     */
    public static void setActive(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setButtonEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static Typeface getTypeface(Context context) {
        return getDefaultTypeface(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        return getDefaultTypeface(context);
    }

    /**
     * Only sizes the window to match its parent; it does none of the transparency or status bar
     * work in setupDialogWindow.
     */
    public static void applyDialogStyle(Dialog dialog) {
        setupDialogWindowDefault(dialog);
    }

    public static void applyTextStyle(Context context, View... views) {
        applyTypeface(context, views);
    }

    /**
     * Runs the recursive walk, so for a ViewGroup only its leaf descendants get the typeface.
     */
    public static void applyViewStyle(Context context, View view) {
        applyTypefaceRecursive(context, view);
    }

    /**
     * Styles a single TextView; its context is passed along to applyTypeface.
     */
    public static void styleTextView(TextView textView) {
        applyTypeface(textView.getContext(), textView);
    }

    public static boolean isNarrowLayout(Activity activity) {
        return !isLargeScreen(activity);
    }

    public static int getTextSize(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getDimenPx(Context context, @DimenRes int resource) {
        return getScaledDimen(context, resource);
    }

    public static int getColorValue(Context context, int colorResId) {
        return getColor(context, colorResId);
    }

    /**
     * Forwards to setUserGroupText, including its swallowing of exceptions.
     */
    public static void setClassNames(SpanEndTextView spanTextView, SUser user) {
        setUserGroupText(spanTextView, user);
    }
}
