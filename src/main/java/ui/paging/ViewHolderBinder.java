/*
 * Creates a RecyclerView holder for a view type and binds an item to it by index.
 */
package ui.paging;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderBinder<T, V extends RecyclerView.ViewHolder> {
    V createHolder(ViewGroup parent, int viewType);

    void bindHolder(V holder, int index, T item);
}
