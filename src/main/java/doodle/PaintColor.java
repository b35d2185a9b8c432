/*
 * Color strategy that configures a Paint for an item, describes itself and copies.
 */
package doodle;

import android.graphics.Paint;

public interface PaintColor {
    void config(DoodleItem item, Paint paint);
    String describe();
    PaintColor copy();
}
