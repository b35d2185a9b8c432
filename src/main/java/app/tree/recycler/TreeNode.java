/*
 * Base row for the tree list, holding the bound data, the adapter list that contains it, an
 * optional group and a span size. Subclasses must implement bindViewHolder, while the click and
 * item-offset hooks do nothing and the item type is 0 unless overridden.
 */
package app.tree.recycler;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.treerecyclerview.base.ViewHolder;

import adapter.list.BaseListManager;

public abstract class TreeNode<D> {
    protected D data;

    private ExpandableTreeNode<D> childGroup;
    private int spanSize;
    private BaseListManager<TreeNode<D>> adapter;

    public abstract void bindViewHolder(@NonNull ViewHolder holder);

    public void onItemClick(ViewHolder holder) {

    }

    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int spanCount) {
    }

    public int getItemType() {
        return 0;
    }

    @Nullable
    public ExpandableTreeNode<D> getChildGroup() {
        return childGroup;
    }

    public BaseListManager<TreeNode<D>> getAdapter() {
        return adapter;
    }

    public void setData(D data) {
        this.data = data;

    }

    /**
     * ExpandableTreeNode's expand and collapse change no rows until this is set.
     */
    public void setAdapter(BaseListManager<TreeNode<D>> adapter) {
        this.adapter = adapter;
    }

    public void setChildGroup(ExpandableTreeNode<D> childGroup) {
        this.childGroup = childGroup;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    // A span size of 0 means "use the maximum".
    public int resolveSpanSize(int maximumSpanSize) {
        // With a maximum of 4, an unset span gives 4 and a span of 2 gives 2.
        return this.spanSize == 0 ? maximumSpanSize : this.spanSize;
    }

}
