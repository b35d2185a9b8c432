/*
 * Returns zero as a default item count, whatever source is given.
 */
package ui.paging;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemCounter<T,V extends RecyclerView.ViewHolder> {
    public static int defaultItemCount(ItemSource source){
        return 0;
    }
}
