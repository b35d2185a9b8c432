/*
 * Draws a drawable resource as the plain resource loader does, blurs the result, and stores it
 * under a "blur_" prefixed key such as "blur_res_42", so it stays separate from the unblurred
 * copy.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanevan.tyty.common.tools.ImageUtils;

public class BlurResourceLoader extends ResourceBitmapLoader {
    public BlurResourceLoader(Context context, BitmapStore store) {
        super(context, store);
    }

    public Bitmap drawResource(int resId) {
        Bitmap bmp = super.drawResource(resId);
        bmp = ImageUtils.blurWithDefaultRadius(context, bmp);
        return bmp;
    }

    public String cacheKey(int resId) {
        return String.format("blur_%s", super.cacheKey(resId));
    }
}
