package drawables;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each operation checks the platform level at run time, because RippleDrawable has no public
 * radius setter before M.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class RippleCompat {

    /**
     * Sets the ripple radius.
     *
     * @param radius the maximum radius in pixels of the ripple effect
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRippleRadius(@Nullable RippleDrawable drawable, int radius) {
        // From M onward the public setRadius is available, so reflection is only used on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawable.setRadius(radius);
        } else {
            Method setMaxRadius;
            try {
                // Any reflection failure is rethrown as an unchecked IllegalStateException instead
                // of being silently ignored.
                setMaxRadius = RippleDrawable.class.getDeclaredMethod("setMaxRadius", int.class);
                setMaxRadius.invoke(drawable, radius);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                throw new IllegalStateException("Couldn't set RippleDrawable radius", e);
            }
        }
    }

    /**
     * Builds a color filter with the given color state list and porter duff mode.
     *
     * @return built color filter, or null if filter was not created
     */

    @Nullable
    public static PorterDuffColorFilter createColorFilter(
            @NonNull Drawable checkable, @Nullable ColorStateList csl, @Nullable PorterDuff.Mode mode) {
        // Returns null unless both the color list and the mode are present.
        if (csl != null && mode != null) {
            // Falls back to transparent when no entry of the list matches the drawable's current
            // state.
            int color = csl.getColorForState(checkable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, mode);
        }
        return null;
    }
}
