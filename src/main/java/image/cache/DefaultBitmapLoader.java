/*
 * Loads bitmaps by file path into a BitmapStore, either synchronously or on a shared thread pool,
 * optionally reading the file through EldaLin first and optionally rounding its corners.
 * Asynchronous loads for the same cache key are merged: the first caller schedules one decode, and
 * later callers queue in a static pending map until it finishes, after which each gets the same
 * result unless its token was cancelled. Subclasses change decoding by overriding decodeBytes,
 * decodeFile and cacheKey, which every path here goes through.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.quanevan.thread.PriorityThreadPool;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;

import app.eldalin.EldaLin;
import callback.PairCallback;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DefaultBitmapLoader implements BitmapLoader {
    /**
     * One pool from the app runtime, read once when the class loads and shared by all loader
     * instances.
     */
    private static PriorityThreadPool executor = AppBootstrap.appRuntime.threadPool;
    private BitmapStore store;
    private boolean scaleDown;
    private boolean useDisk;
    private final String TAG = getClass().getSimpleName();
    /**
     * Static, so it merges requests across all loaders. A key that is present means a decode is in
     * flight, and its list holds the callers waiting on it; every access is inside
     * synchronized(pending).
     */
    private static final Map<String, ArrayList<PendingRequest>> pending = new HashMap<>();

    public DefaultBitmapLoader(BitmapStore store, boolean scaleDown, boolean useDisk) {
        this.store = store;
        this.scaleDown = scaleDown;
        this.useDisk = useDisk;
    }

    /**
     * A waiting caller: its callback and the token checked when the shared decode finishes.
     */
    private static class PendingRequest {
        PairCallback<Bitmap, eLoadBitmapResult> callback;
        CancelToken token;

        public PendingRequest(PairCallback<Bitmap, eLoadBitmapResult> callback, CancelToken token) {
            this.callback = callback;
            this.token = token;
        }
    }

    private Bitmap decodeScaled(String key) {
        Bitmap bmp = decode(key, this.useDisk);

        if (bmp == null) return null;

        if (!scaleDown) return bmp;

        // The radius is one eighth of the shorter side, e.g. 400x300 gives 300 >> 3 = 37. A
        // shorter side under 16 px gives 0 or 1, and the bitmap is left unrounded.
        int radius = Math.min(bmp.getWidth(), bmp.getHeight()) >> 3;
        if (radius > 1) {
            bmp = roundCorners(bmp, radius);
        }
        return bmp;
    }

    /**
     * load async
     */
    @Override
    public boolean load(final String key, final CancelToken token, final PairCallback<Bitmap, eLoadBitmapResult> callback) {
        final String cacheKey = cacheKey(key);
        Bitmap bmp = this.store.get(cacheKey);
        // On a miss, either join the decode already running for this key, or mark the key as in
        // flight before scheduling.
        if (bmp == null) {
            synchronized (pending) {
                ArrayList<PendingRequest> list = pending.get(cacheKey);
                if (list != null) {
                    Log.v(TAG, "waiting decode : " + cacheKey);
                    list.add(new PendingRequest(callback, token));
                    // false tells the caller that no new decode was scheduled; the callback runs
                    // when the running one completes.
                    return false;
                } else {
                    Log.v(TAG, "decode image: " + cacheKey);
                    pending.put(cacheKey, new ArrayList<PendingRequest>());
                }
            }
            // 请求加载
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    eLoadBitmapResult result = eLoadBitmapResult.canceld;
                    // The decode is skipped only if this caller and every waiter queued so far
                    // have cancelled; everyone then gets canceld with a null bitmap.
                    boolean go_decode = token==null || token.isValid();
                    if(!go_decode){
                        synchronized (pending) {
                            ArrayList<PendingRequest> list = pending.get(cacheKey);
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).token == null || list.get(i).token.isValid()) {
                                    go_decode = true;
                                    break;
                                }
                            }
                        }
                    }

                    if(go_decode) {
                        try {
                            bmp = decodeScaled(key);
                            if (bmp == null) {
                                Log.v(TAG, "invalidfile when decode image: " + cacheKey);
                                result = eLoadBitmapResult.invalidfile;

                            } else {
                                result = eLoadBitmapResult.success;
                                // Only a successful decode is stored, so a failure is retried on
                                // the next load.
                                store.put(cacheKey, bmp);
                            }
                        } catch (OutOfMemoryError oe) {
                            Log.v(TAG, "outofmemory when decode image: " + cacheKey);
                            result = eLoadBitmapResult.outofmemory;

                        } catch (Exception e) {
                            Log.v(TAG, "Exception when decode image: " + e.getMessage());
                            result = eLoadBitmapResult.exception;
                        }
                    }

                    final Bitmap result_bmp = bmp;
                    final eLoadBitmapResult fresult = result;

                    // The scheduling caller is always called back with the result, even if its own
                    // token was cancelled while a waiter kept the decode going.
                    callback.onResult(result_bmp, fresult);

                    ArrayList<PendingRequest> list;
                    // Removing the key under the lock lets the next load for it start a new
                    // decode; waiters added before this point are in the list and are called
                    // below.
                    synchronized (pending) {
                        list = pending.get(cacheKey);
                        pending.remove(cacheKey);
                    }
                    for (PendingRequest r : list) {
                        if (r.token == null || r.token.isValid()) {
                            r.callback.onResult(result_bmp, fresult);
                        }else{
                            r.callback.onResult(null, eLoadBitmapResult.canceld);
                        }
                    }
                    if (list.size() > 0)
                        Log.v(TAG, String.format("process pending key %s , count %d ", cacheKey, list.size()));
                }
            });
            return true;
        }
        // Cache hit: the callback runs at once on the calling thread.
        callback.onResult(bmp, eLoadBitmapResult.success);
        return false;
    }

    /**
     * load sync
     */
    @Override
    public Bitmap get2(String key) {
        // Blocks for the decode and ignores the pending map, so it decodes independently of any
        // running async load for the key.
        if (key == null || key.isEmpty()) return null;
        String cacheKey = cacheKey(key);
        Bitmap bmp = this.store.get(cacheKey);
        if (bmp == null) {
            bmp = decodeScaled(key);
            if (bmp != null) {
                // An IllegalStateException from the store is ignored; the bitmap is still
                // returned, just not cached.
                try {
                    this.store.put(cacheKey, bmp);
                } catch (IllegalStateException e) {
                }
            }
        }
        return bmp;
    }

    /**
     * Returns a new ARGB_8888 bitmap with transparent corners: a rounded rectangle is painted,
     * then SRC_IN keeps source pixels only where it was painted. The input is recycled, so callers
     * must use only the returned bitmap.
     */
    protected Bitmap roundCorners(Bitmap bitmap, float pixels) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(SkinUtils.getColor(R.color.text_user_privacy_title));
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    /**
     * RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, and drops alpha.
     */
    public Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
    }

    public Bitmap decodeFile(String file) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file, opt);
    }

    /**
     * E.g. "a.png" with scaleDown set gives "a.png_1", so scaled and unscaled copies of one file
     * stay apart.
     */
    public String cacheKey(String key) {
        return String.format("%s_%d", key, this.scaleDown ? 1 : 0);
    }

    /**
     * decode image
     */
    protected Bitmap decode(final String key, boolean encrypt) {
        Bitmap bmp = null;
        byte[] realBytes = null;
        if (key == null || key.equals(""))
            return null;

        // When encrypt is set, the file is read through EldaLin. A null result falls back to a
        // plain file decode.
        if(encrypt){
            realBytes = EldaLin.readFileDecoded(key);
        }

        try {
            if (realBytes == null) {
                bmp = decodeFile(key);
            } else {
                bmp = decodeBytes(realBytes);
            }
        } catch (OutOfMemoryError oe) {
            // Frees all cached bitmaps before passing the error on, where load turns it into
            // outofmemory.
            store.clear();
            throw oe;
        }
        return bmp;
    }

    @Override
    public void remove2(String key) {
        store.remove(cacheKey(key));
    }

    @Override
    public Bitmap getCached(String key) {
        return store.get(cacheKey(key));
    }

}
