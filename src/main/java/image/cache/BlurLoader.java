/*
 * Variant of the default loader that decodes an image sampled down to the app's thumbnail size and
 * then blurs it, for both decrypted bytes and plain files. Its cache keys carry a "blur_" prefix,
 * e.g. "a.jpg" without scale-down becomes "blur_a.jpg_0", so blurred copies never replace
 * unblurred ones in a shared store.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import app.session.ItemKey;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;

public class BlurLoader extends DefaultBitmapLoader {
    public String cacheKey(String key){
        return String.format("blur_%s",super.cacheKey(key));
    }
    public BlurLoader(BitmapStore store, boolean scaleDown,boolean useDisk){
        super(store,scaleDown,useDisk);
    }

    public Bitmap decodeBytes(byte[] bytes){
        final Context ctx = AppBootstrap.appContext;
        ItemKey ikeyTargetSize = AppBootstrap.appRuntime.thumbSize;
        Bitmap bmp = ImageUtils.decodeSampledBytes(bytes, ikeyTargetSize.group,ikeyTargetSize.index);
        bmp = ImageUtils.blurWithDefaultRadius(ctx, bmp);
        return bmp;
    }

    public Bitmap decodeFile(String file){
        final Context ctx = AppBootstrap.appContext;
        ItemKey ikeyTargetSize = AppBootstrap.appRuntime.thumbSize;
        Bitmap bmp = ImageUtils.decodeSampledFile(file, ikeyTargetSize.group,ikeyTargetSize.index);
        bmp = ImageUtils.blurWithDefaultRadius(ctx, bmp);
        return bmp;
    }
}
