/*
 * Shows tree data in a RecyclerView by keeping a flat list of TreeNode items, built by
 * TreeHelper.flattenList according to the adapter's TreeRecyclerType. Each node supplies its own
 * view type, span size, item offsets, binding and click handling. The adapter maps positions to
 * nodes, skips positions with no node, and gives each node a lazily created TreeDataWrapper.
 * Attaching to a RecyclerView installs one shared item decoration and, for grid layouts, a span
 * lookup. Inserts and removals made through the wrapper are flattened the same way as replaceData.
 */
package com.quanevan.treerecyclerview.adpater;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.list.AdapterListManager;
import adapter.list.BaseListManager;
import app.tree.recycler.ExpandableTreeNode;
import app.tree.recycler.TreeNode;
import tracking.ClickTracker;
import tree.util.TreeHelper;

import com.quanevan.treerecyclerview.base.BaseRecyclerAdapter;
import com.quanevan.treerecyclerview.base.ViewHolder;

import java.util.List;

/**
 * 展示树形结构数据的 RecyclerView Adapter
 */

public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeNode> {

    /**
     * Created on the first getItemHelper call and reused after that.
     */
    private BaseListManager<TreeNode> dataSource;

    /**
     * Set only by the constructor; SHOW_ALL disables expandable nodes in onBindViewHolder, and the
     * value is passed to every flattenList call.
     */
    private TreeRecyclerType type;

    public TreeRecyclerAdapter() {
        this(null);
    }

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        this.type = type != null ? type : TreeRecyclerType.SHOW_EXPAND;
    }

    /**
     * Gives the node this adapter's list manager only when it has none, so a manager that is
     * already set is kept.
     */
    private void attachDataSource(TreeNode item) {
        if (item.getAdapter() == null) {
            item.setAdapter(getItemHelper());
        }
    }

    /**
     * Appends to the current list without clearing it; replaceData clears the list first.
     */
    private void addNodes(List<TreeNode> nodes) {

        if (type != null) {
            getData().addAll(TreeHelper.flattenList(nodes, type));
        } else {
            super.replaceData(nodes);
        }
    }

    @Override
    public BaseListManager<TreeNode> getItemHelper() {
        if (dataSource == null) {
            dataSource = new TreeDataWrapper(this);
        }
        return dataSource;
    }

    /**
     * A single instance is reused for every attach, so removeItemDecoration can find and remove
     * it.
     */
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int viewAdapterPosition = lp.getViewLayoutPosition();
            int count = getItemCount();

            if (getItemCount() == 0) {
                return;
            }

            // The layout position is mapped through getItemKey, and the result is checked against
            // getItemCount before any node is looked up.
            int dataPosition = getItemKey(viewAdapterPosition);
            if (dataPosition < 0 || dataPosition >= count) {
                return;
            }

            TreeNode node = getItem(dataPosition);
            if (node == null) {
                return;
            }

            node.getItemOffsets(outRect, lp, dataPosition);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Removing it first keeps a second attach from adding the decoration twice, which would
        // make RecyclerView call it twice for each item.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            int spanCount = gridLayoutManager.getSpanCount();
            // The lookup keeps the span count read here and does not see a later setSpanCount.
            gridLayoutManager.setSpanSizeLookup(new TreeSpanSizeLookup(this, spanCount));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(itemDecoration);
    }

    /**
     * Falls back to a full row whenever the adapter is empty, the mapped position is out of range,
     * or the node reports 0.
     */
    public static final class TreeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final BaseRecyclerAdapter adapter;
        private final int spanCount;

        public TreeSpanSizeLookup(BaseRecyclerAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int i) {

            int count = adapter.getItemCount();
            if (count == 0) {
                return spanCount;
            }

            int dataPosition = adapter.getItemHelper().toDataPosition(i);
            if (dataPosition < 0 || dataPosition >= count) {
                return spanCount;
            }

            int size = adapter.getSpanSize2(dataPosition, spanCount);
            // With spanCount 4, a node that resolves 0 takes all 4 columns, and one that resolves
            // 2 takes half a row.
            return size == 0 ? spanCount : size;
        }
    }

    @Override
    public int getSpanSize2(int dataPosition, int spanCount) {
        TreeNode item = getItem(dataPosition);
        if (item == null) {
            return spanCount;
        }

        return item.resolveSpanSize(spanCount);
    }

    @Override
    public int getItemType(int dataPosition) {
        TreeNode node = getItem(dataPosition);
        if (node != null) {
            return node.getItemType();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TreeNode item = getItem(position);
        if (item == null) {
            return;
        }

        // This is set on every bind, so an expandable node is enabled under any type except
        // SHOW_ALL.
        if (item instanceof ExpandableTreeNode) {
            ExpandableTreeNode expandable = ((ExpandableTreeNode) item);
            expandable.setEnabled(type != TreeRecyclerType.SHOW_ALL);
        }

        // The manager is attached before bindViewHolder, so the node can already reach it while
        // binding.
        attachDataSource(item);
        item.bindViewHolder(holder);
    }

    @Override
    public void bindClickListeners(@NonNull ViewHolder holder, View view) {
        // Only the first call for a given view installs this listener; it reads the holder's
        // layout position at click time, so it stays correct after the view is rebound to another
        // node.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    int viewAdapterPosition = holder.getLayoutPosition();
                    int dataPosition = getItemKey(viewAdapterPosition);
                    TreeNode item = getItem(dataPosition);
                    if (item == null) {
                        return;
                    }

                    ExpandableTreeNode parent = item.getChildGroup();
                    if (parent != null) {
                        // If the node's child group returns true from canAcceptChild, the click is
                        // swallowed and onItemClick is not called.
                        if (parent.canAcceptChild(item)) {
                            return;
                        }
                    }

                    item.onItemClick(holder);
                }
            });
        }

        // This listener is replaced on every call, and returning false leaves the long click
        // unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int viewAdapterPosition = holder.getLayoutPosition();
                int dataPosition = getItemKey(viewAdapterPosition);

                return false;
            }
        });
    }

    @Override
    public void replaceData(List<TreeNode> newData) {
        // A null argument leaves the current data untouched, while an empty list clears it.
        if (newData == null) {
            return;
        }

        List<TreeNode> data = getData();
        data.clear();

        addNodes(newData);
    }

    /**
     * Lets TreeDataWrapper flatten with the same type that addNodes uses.
     */
    static TreeRecyclerType getType(TreeRecyclerAdapter adapter) {
        return adapter.type;
    }

    /**
     * List manager handed to nodes; it flattens items before an insert or remove, so they match
     * the flattened form stored in the data list.
     */
    private class TreeDataWrapper extends AdapterListManager<TreeNode> {

        TreeDataWrapper(@NonNull BaseRecyclerAdapter<TreeNode> baseRecyclerAdapter) {
            super(baseRecyclerAdapter);
        }

        @Override
        public void insert(int pos, List<TreeNode> newItems) {
            List<TreeNode> treeNodes = TreeHelper.flattenList(newItems, getType(TreeRecyclerAdapter.this));
            super.insert(pos, treeNodes);
        }

        @Override
        public void remove(List<TreeNode> items) {
            List<TreeNode> list = TreeHelper.flattenList(items, getType(TreeRecyclerAdapter.this));
            super.remove(list);
        }
    }

}
