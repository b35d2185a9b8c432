/*
 * Callback that decides whether a point-read item should be kept, by returning true.
 */
package app.pointread;

import com.quanevan.service.media.model.SPointReadItem;

public interface ItemFilter {
    boolean accept(SPointReadItem item);
}
