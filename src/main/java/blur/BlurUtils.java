package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.quanevan.tyty.common.tools.ImageUtils;

/**
 * Blurs pictures for backgrounds (the cover behind the audio player).
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * A blurred copy of source: scaled down by options.alpha, tinted with options.tintColor (drawn
     * over the picture's own pixels), blurred with options.radius and scaled to options.width x
     * options.height. The source is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap source, BlurOptions options) {
        int sampling = Math.max(1, options.alpha);
        int width = Math.max(1, options.width / sampling);
        int height = Math.max(1, options.height / sampling);
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(width / (float) source.getWidth(), height / (float) source.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (options.tintColor != 0) {
            paint.setColorFilter(new PorterDuffColorFilter(options.tintColor, PorterDuff.Mode.SRC_ATOP));
        }
        canvas.drawBitmap(source, 0, 0, paint);
        Bitmap blurred = ImageUtils.blurBitmap(context, small, options.radius, 0);
        if (width == options.width && height == options.height) {
            return blurred;
        }
        return Bitmap.createScaledBitmap(blurred, Math.max(1, options.width), Math.max(1, options.height), true);
    }
}
