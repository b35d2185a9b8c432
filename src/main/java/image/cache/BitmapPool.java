/*
 * Hands out reusable bitmaps from a static LRU cache keyed by width, height, a config code and,
 * for obtainTagged, a tag, so callers asking for the same shape get the same instance. A bitmap is
 * created only on a miss, and the cache evicts entries once its byte budget is exceeded.
 */
package image.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.quanevan.service.utils.LSLogUtils;

public class BitmapPool {
    static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * One eighth of the heap limit in bytes; a 256 MB limit gives 32 MB, matching sizeOf, which
     * counts bytes.
     */
    static int cacheSize = BitmapPool.maxMemory / 8;
    static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };


    @SuppressLint("DefaultLocale")
    public static void putCached(int width, int height, Bitmap.Config config, Bitmap bitmap) {
        int config_code = configCode(config);

        // These keys have no tag part, e.g. "100-50-5". An existing entry for the key is kept, and
        // the new bitmap is then not stored.
        String key = String.format("%d-%d-%d", width, height, config_code);
        Bitmap bmp = getCached(key);
        if(bmp == null){
            cache.put(key, bitmap);
        }

    }

    public static Bitmap obtain(int width, int height, Bitmap.Config config) {
        return obtainTagged(width,height,config,"default");
    }

    @SuppressLint("DefaultLocale")
    public static Bitmap obtainTagged(int width, int height, Bitmap.Config config, String tag){

        int config_code = configCode(config);

        // E.g. 100x50 ARGB_8888 with tag "default" gives "100-50-5-default"; every caller with
        // that key shares one bitmap until it is evicted.
        String key = String.format("%d-%d-%d-%s", width, height, config_code,tag);

        Bitmap bmp = cache.get(key);
        if(bmp != null){
            return cache.get(key);
        }

        Bitmap result = Bitmap.createBitmap(width, height, config);
        LSLogUtils.d("创建bitmapsize:" + result.getByteCount());
        cache.put(key, result);
        return result;
    }

    public static int configCode(Bitmap.Config config) {
        // Configs not listed below keep code 0.
        int config_code = 0;
        switch (config) {
            case ALPHA_8:
                config_code = 1;
                break;
            case RGB_565:
                config_code = 3;
                break;
            case ARGB_4444:
                config_code = 4;
                break;
            case ARGB_8888:
                config_code = 5;
                break;
            case RGBA_F16:
                config_code = 6;
                break;
            case HARDWARE:
                config_code = 7;
                break;
        }
        return config_code;
    }

    public static Bitmap getCached(String key) {
        return cache.get(key);
    }

}
