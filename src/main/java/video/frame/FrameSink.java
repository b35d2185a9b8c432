/*
 * Producer calls for adding frames or repeat placeholders and ending the stream.
 */
package video.frame;

import android.graphics.Bitmap;

public interface FrameSink {
    void finish();
    void addPlaceholder(long timestamp);
    void addBitmap(Bitmap bitmap, long timestamp);
}
