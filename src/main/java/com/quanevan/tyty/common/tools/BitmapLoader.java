/*
 * Loads drawable resources and asset images through one shared loader, and plays frame-by-frame
 * animations on an ImageView. obtain returns the single instance and replaces its weakly held
 * context and default rate on each call, so obtain must run before any load or animator call. A
 * FrameAnimator shows its first frame when it is built. start then posts a Runnable on a Handler
 * that reschedules itself every 1000/frameRate ms, decodes the next frame through the shared
 * bitmap cache and sets it on the view. The loop ends, clearing the view and calling the
 * OnStopListener, after stop, after the loop limit passes, or once the context or view is
 * collected.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import resource.SkinUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/***
 * loading bitmap tool
 */
public class BitmapLoader {
    private WeakReference<Context> contextRef;
    private static BitmapLoader instance;
    /**
     * Keyed by frame name and shared by every animator of the shared instance, so a name decoded
     * once is reused across animators; no entry is ever removed.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private int reqWidth;
    /**
     * Default rate for createAnimator; createAnimatorFromIds takes its own rate instead.
     */
    public int frameRate = 16;

    /**
     * Creates the instance only on the first call; later calls keep the same object and swap its
     * context and rate, which every holder of it then sees.
     */
    public static BitmapLoader obtain(Context context, int reqWidth, int frameRate) {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        instance.setContext(context);
        instance.setSizeAndRate(reqWidth, frameRate);
        return instance;
    }

    public Bitmap loadBitmap(String imageName) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // getIdentifier also resolves the full package:type/entry names built by the id-based
        // animator, and returns 0 when no drawable matches.
        int resid = context.getResources().getIdentifier(imageName, "drawable", context.getApplicationContext().getPackageName());

        return BitmapFactory.decodeResource(context.getResources(), resid);
    }

    public Drawable loadDrawable(String imageName) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        int resId = context.getResources().getIdentifier(imageName, "drawable", context.getApplicationContext().getPackageName());

        return SkinUtils.getDrawable(resId);
    }

    public Drawable loadDrawableFromAssets(String imageName, BitmapFactory.Options options) {
        Context context = contextRef.get();
        Drawable drawable = null;
        if (context == null) {
            return null;
        }
        // try-with-resources closes the asset stream; any failure is printed and null is returned.
        try (InputStream is = context.getResources().getAssets().open(imageName)) {
            drawable = Drawable.createFromResourceStream(contextRef.get().getResources(), null, is, "src", options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public void setSizeAndRate(int reqWidth, int frameRate) {
        this.frameRate = frameRate;
        this.reqWidth = reqWidth;
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Frames given as resource ids are read as drawables, not from assets.
     */
    public FrameAnimator createAnimatorFromIds(ImageView imageView, int[] appImageIds, int frameRate) {
        return new FrameAnimator(imageView, appImageIds, frameRate);
    }

    /**
     * Frames given as names are read from assets at the loader's current default rate.
     */
    public FrameAnimator createAnimator(ImageView imageView, String[] imageNames) {
        return new FrameAnimator(imageView, imageNames, frameRate);
    }

    public class FrameAnimator {
        private String[] frames;
        private int frameIndex;
        private boolean running;
        private int loopCount;
        private int maxLoops = -1;
        private boolean pending;
        private WeakReference<ImageView> imageRef;
        private Bitmap lastBitmap = null;
        private int delay;
        private Handler handler;
        private BitmapFactory.Options options;
        private OnStopListener listener;
        private boolean fromAssets;

        public FrameAnimator(ImageView imageView, String[] frames, int frameRate) {
            init(imageView, frames, frameRate, true);
        }

        /**
         * Turns each id into its full resource name so both constructors share the name-based
         * path; init only runs while the context is still alive.
         */
        public FrameAnimator(ImageView imageView, int[] appImageIds, int frameRate) {
            Context context = contextRef.get();
            if (context != null) {
                String[] names = new String[appImageIds.length];
                for (int i = 0; i < appImageIds.length; i++) {
                    names[i] = context.getResources().getResourceName(appImageIds[i]);
                }
                init(imageView, names, frameRate, false);
            }
        }

        /**
         * True from start until the loop ends in resetState.
         */
        public boolean isBusy() {
            return pending;
        }

        /**
         * Shows the first frame at once and sets delay to 1000/frameRate, so 16 fps gives 62 ms
         * after integer division, and a zero rate throws ArithmeticException. The first frame must
         * load as a BitmapDrawable for the cast below.
         */
        public void init(ImageView iv, String[] frames, int frameRate, boolean fromAssets) {
            this.handler = new Handler();
            this.fromAssets = fromAssets;
            this.frames = frames;
            this.frameIndex = -1;
            imageRef = new WeakReference<>(iv);
            running = false;
            pending = false;
            delay = 1000 / frameRate;
            if (this.fromAssets) {
                iv.setImageDrawable(loadDrawableFromAssets(frames[0], null));
            } else {
                iv.setImageDrawable(loadDrawable(frames[0]));
            }
            Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            if (bitmap != null) {
                lastBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                options = new BitmapFactory.Options();
                // inSampleSize 1 decodes asset frames at full size; if the first bitmap is null,
                // options stays null and decodeStream uses its defaults.
                options.inSampleSize = 1;
            }
        }

        /**
         * running is set before the pending check, so calling start after stop but before the next
         * tick keeps the existing loop alive rather than posting a second one.
         */
        public synchronized void start() {
            running = true;
            if (pending) return;
            pending = true;
            Runnable runnable = new Runnable() {
                public void run() {
                    Context context = contextRef.get();
                    ImageView iv = imageRef.get();
                    if (context == null || !running || iv == null) {
                        resetState();
                        if (listener != null) {
                            listener.onStop();
                        }
                        return;
                    }
                    pending = true;
                    // Rescheduling before decoding keeps the tick interval from growing with
                    // decode time. While the view is hidden, the loop keeps ticking but does not
                    // advance frames or loop counts.
                    handler.postDelayed(this, delay);
                    if (iv.isShown()) {
                        String name = nextFrame();
                        Bitmap bitmap = null;
                        try {
                            bitmap = bitmapCache.get(name);
                            if (bitmap == null) {
                                if (fromAssets) {
                                    try (InputStream is = contextRef.get().getResources().getAssets().open(name)) {
                                        bitmap = BitmapFactory.decodeStream(is, null, options);
                                    }
                                } else {
                                    bitmap = loadBitmap(name);
                                }
                                // A failed decode stores null, which the next lookup treats as a
                                // miss, so that frame is decoded again.
                                bitmapCache.put(name, bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After a failed or thrown decode, the view keeps its previous frame.
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                }
            };

            handler.post(runnable);
        }

        public synchronized void stop() {
            running = false;
        }

        /**
         * Counts a loop when the last index is reached, then stops once loopCount exceeds
         * maxLoops. With 3 frames and maxLoops 0, it shows 0, 1, 2 and the next tick ends the
         * loop; maxLoops 1 plays two passes, and the default -1 never stops.
         */
        private String nextFrame() {
            ++this.frameIndex;
            if (this.frameIndex == frames.length - 1) {
                ++loopCount;
            }
            if (this.frameIndex >= frames.length) {
                this.frameIndex = 0;
            }
            if (maxLoops != -1 && loopCount > maxLoops) {
                running = false;
            }
            return frames[this.frameIndex];
        }

        /**
         * Lets a later start begin again at the first frame, and clears the image so no stale
         * frame stays on screen.
         */
        private void resetState() {
            pending = false;
            loopCount = 0;
            frameIndex = -1;
            ImageView iv = imageRef.get();
            if (iv != null) {
                iv.setImageBitmap(null);
            }
        }

        public void setListener(OnStopListener listener) {
            this.listener = listener;
        }

        public void setMaxLoops(int maxLoops) {
            this.maxLoops = maxLoops;
        }
    }

    public interface OnStopListener {
        public void onStop();
    }
}
