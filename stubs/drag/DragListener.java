// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): its item drag listener, under the name the code imports.
package drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row is picked up, moved and dropped. Positions are positions in the adapter's data.
 */
public interface DragListener {

    void onDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row passed another one; nothing to do unless overridden. */
    default void onDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    void onDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
