/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by string and sized by bitmap byte count,
 * and empties it whenever the system reports low memory or asks to trim. setup must run before
 * get, put, remove or clear, because it creates the cache and registers the component callbacks
 * that evict on memory pressure.
 */
package image.cache;

import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.quanevan.tyty.common.app.AppBootstrap;

public class BitmapCache implements BitmapStore, ComponentCallbacks, ComponentCallbacks2 {
    LruCache<String, Bitmap> memCache;
    private Bitmap placeholder = null;

    public void setup(Context context) {
        final long memClass = Runtime.getRuntime().maxMemory();
        // The budget is one sixteenth of the heap limit in bytes; a 256 MB limit gives 16 MB. It
        // matches sizeOf, which also counts bytes.
        int cacheSize = (int) (memClass >> 4);
        this.memCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                int size = value.getByteCount();

                Log.v("BitmapCache", String.format("sizeof bitmap %d", size));
                return size;
            }
        };
        context.registerComponentCallbacks(this);
        this.placeholder = AppBootstrap.appRuntime.defaultBitmap;
    }


    public void remove(String key){
        if(key != null){
            memCache.remove(key);
        }
    }
    public Bitmap get(String key) {
        return memCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap != null && key != null) {
            memCache.put(key, bitmap);
        }
    }

    public void clear() {
        memCache.evictAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        memCache.evictAll();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level, however mild, drops all entries.
        memCache.evictAll();
    }
}
