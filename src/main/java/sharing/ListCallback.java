/*
 * Generic callback that delivers a success flag together with a loaded list.
 */
package sharing;

import java.util.List;

public interface ListCallback<T> {
    void onLoaded(boolean success, List<T> list);
}
