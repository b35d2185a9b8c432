/*
 * Day drawable provider that ignores the date, position and page and returns a new drawable on
 * each call. The drawable fills the whole canvas with white.
 */
package calendar;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.LocalDate;

public class BlankDayDrawableProvider implements DayDrawableProvider {

    @Override
    public Drawable getDayDrawable(LocalDate localDate, int position, int pageNum) {
        return new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                // drawColor covers the whole canvas clip, not just the drawable's bounds.
                canvas.drawColor(Color.WHITE);
            }

            // Alpha is ignored, so the fill is always drawn opaque white.
            @Override
            public void setAlpha(int alpha) {

            }

            // Color filters are ignored as well, so tinting has no effect.
            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            // Lint is silenced because UNKNOWN is not one of the opacity constants it expects
            // here.
            @SuppressLint("WrongConstant")
            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };
    }
}
