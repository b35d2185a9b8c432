/*
 * Receives an image load result as a Uri with int source, size and MIME codes, or a Throwable.
 */
package app.image2;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Uri 形式的加载回调
 */
public interface UriLoadCallback {
    void onSuccess(@NonNull Uri uri, int sourceType, int width, int height, int mimeType);
    void onError(@NonNull Throwable throwable);
}
