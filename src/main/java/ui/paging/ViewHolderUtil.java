/*
 * Looks up child views by id and caches them in a SparseArray kept in the container's tag. find,
 * get and findViewById call the same lookup.
 */
package ui.paging;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {
    /**
     * The container's tag must hold nothing else, or the cast fails. A missing id caches null,
     * which reads as absent, so that id is searched again on every call.
     */
    public static <T extends View> T findViewCached(View container, int id) {
        SparseArray<View> holder = (SparseArray<View>) container.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            container.setTag(holder);
        }

        View view = holder.get(id);
        if (view == null) {
            view = container.findViewById(id);
            holder.put(id, view);
        }

        return (T) view;
    }

    public static <T extends View> T find(View container, int id) {
        return findViewCached(container, id);
    }

    public static <T extends View> T get(View container, int id) {
        return findViewCached(container, id);
    }

    public static <T extends View> T findViewById(View container, int id) {
        return findViewCached(container, id);
    }
}
