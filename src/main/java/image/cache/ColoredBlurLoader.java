/*
 * Loader variant that decodes an image sampled down to the app's thumbnail size and then blurs it
 * with ImageUtils.blurBitmap, passing 10 and a color resource, for both decrypted bytes and plain
 * files. The merging of async requests and the store writes come unchanged from the default
 * loader; only the decode hooks and the key prefix differ.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import app.session.ItemKey;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;

public class ColoredBlurLoader extends DefaultBitmapLoader {
    public String cacheKey(String key){
        // Uses its own "coloredblur_" prefix, so it keeps entries apart from BlurLoader
        // in a shared store.
        return String.format("coloredblur_%s",super.cacheKey(key));
    }
    public ColoredBlurLoader(BitmapStore store, boolean scaleDown, boolean useDisk){
        super(store,scaleDown,useDisk);
    }

    public Bitmap decodeBytes(byte[] bytes){
        final Context ctx = AppBootstrap.appContext;
        ItemKey ikeyTargetSize = AppBootstrap.appRuntime.thumbSize;
        Bitmap bmp = ImageUtils.decodeSampledBytes(bytes, ikeyTargetSize.group,ikeyTargetSize.index);
        bmp = ImageUtils.blurBitmap(ctx,bmp,10,R.color.ls_bg_audio_color);
        return bmp;
    }

    public Bitmap decodeFile(String file){
        final Context ctx = AppBootstrap.appContext;
        ItemKey ikeyTargetSize = AppBootstrap.appRuntime.thumbSize;
        Bitmap bmp = ImageUtils.decodeSampledFile(file, ikeyTargetSize.group,ikeyTargetSize.index);
        bmp = ImageUtils.blurBitmap(ctx,bmp,10,R.color.ls_bg_audio_color);
        return bmp;
    }
}
