/*
 * Computes elevation overlay colors from the current theme. The constructor reads the overlay
 * switch, the overlay color, the surface color and the screen density once. overlayIfNeeded tints
 * only the theme's surface color, and only when overlays are enabled. compositeOverlay always
 * tints, layering the overlay at an alpha that grows with elevation while keeping the background's
 * own alpha.
 */
package ui.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import colors.ColorResolver;
import theme.ThemeAttributes;

public class ElevationOverlayProvider {
    private final int overlayColor;
    private final int surfaceColor;

    private final float density;

    private final boolean enabled;

    /**
     * The defaults passed here are false for the switch and 0 for both colors.
     */
    public ElevationOverlayProvider(@NonNull Context context) {
        this.enabled = ThemeAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = ColorResolver.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = ColorResolver.getColor(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);

        // The overlay is composited onto the background at full opacity.
        int backgroundColorOpaque = ColorUtils.setAlphaComponent(backgroundColor, /* alpha= */ 255);
        int compositeColorOpaque =
                ColorResolver.layer(backgroundColorOpaque, overlayColor, overlayAlphaFraction);

        // Once the overlay color is composited, the alpha can be restored to its original value.
        return ColorUtils.setAlphaComponent(compositeColorOpaque, backgroundAlpha);
    }

    @ColorInt
    public int overlayIfNeeded(@ColorInt int backgroundColor, float elevation) {
        return enabled && isSurfaceColor(backgroundColor)
                ? compositeOverlay(backgroundColor, elevation)
                : backgroundColor;
    }
    /**
     * Forces the background's alpha to 255 before comparing, so a translucent surface-colored
     * background still matches; surfaceColor itself is compared as stored.
     */
    private boolean isSurfaceColor(@ColorInt int color) {
        return ColorUtils.setAlphaComponent(color, /* alpha= */ 255) == surfaceColor;
    }

    @ColorInt
    public int compositeOverlayWithSurface(float elevation) {
        return overlayIfNeeded(surfaceColor, elevation);
    }

    /**
     * Dividing elevation by density gives dp, and the alpha percent is 4.5·ln(1+dp)+2, capped at
     * 100%. For example, elevation 8 at density 2 gives 4 dp; ln 5 ≈ 1.609 gives 9.24%, so 0.0924.
     * Zero or negative elevation or density returns 0.
     */
    public float calculateOverlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0;
        }

        float dpWithScale = elevation / density;
        float elevationScaleAlpha = (float) Math.log1p(dpWithScale) * 4.5f + 2.0f;

        return Math.min(elevationScaleAlpha / 100f, 1.0f);
    }

    public boolean isOverlayEnabled() {
        return enabled;
    }
}
