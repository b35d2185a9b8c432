/*
 * Anything that can report its bounding rectangle as a RectF.
 */
package doodle;

import android.graphics.RectF;

public interface Boundable {
    RectF getBounds();
}
