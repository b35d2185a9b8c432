/*
 * Adds an item count and per-position view type to the view-holder binder.
 */
package ui.paging;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemSource<T,V extends RecyclerView.ViewHolder> extends ViewHolderBinder<T,V> {
    int getItemCount();
    int getItemViewType(int position);
}
