/*
 * Contract for an image load that delivers a decoded Bitmap with its source info, URL and optional
 * blur hash, or an exception.
 */
package app.image2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.imageinfo.BitmapInfo;

/**
 * Bitmap 形式的加载回调
 */
public interface BitmapLoadCallback {
    void onSuccess(@NonNull Bitmap bitmap, @NonNull BitmapInfo sourceType, @NonNull String url, @Nullable String blurHash);
    void onError(@NonNull Exception exception);
}
