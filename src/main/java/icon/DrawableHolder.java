/*
 * Pairs a drawable with a width and height, stored as given in public mutable fields.
 */
package icon;

import android.graphics.drawable.Drawable;

public class DrawableHolder {
    public Drawable icon;
    public int width;
    public int height;

    public DrawableHolder(Drawable drawable, int width, int height) {
        this.icon = drawable;
        this.width = width;
        this.height = height;
    }
}
