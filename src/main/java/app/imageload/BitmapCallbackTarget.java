/*
 * Adapts a BitmapCallback to the ImageTarget interface, so ImageLoader can deliver a decoded
 * bitmap to code instead of to a view. Its key comes from the callback's hashCode, through
 * ViewTarget.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Delivery uses the strong callback field rather than the weak reference, and isValid returning
 * true keeps this target from being swept by registerTarget.
 */
public class BitmapCallbackTarget extends ViewTarget<BitmapCallback> {

    BitmapCallback callback;

    public BitmapCallbackTarget(BitmapCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if ( callback != null ){
            callback.onBitmapLoaded(bitmap);
            // Cleared after the first bitmap, so the callback fires at most once even if a second
            // delivery arrives.
            callback = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
    }

    @Override
    public boolean isValid(){
        return true ;
    }
}
