/*
 * Tree row that can show or hide its child rows. The children are rebuilt from the data each time
 * setData runs, through the createChildNodes hook, which returns null by default. A click toggles
 * setExpanded, which ignores disabled nodes and unchanged states. Otherwise it inserts the
 * children into the shared adapter list directly after this node, or removes them from it.
 */
package app.tree.recycler;

import androidx.annotation.Nullable;

import com.quanevan.treerecyclerview.base.ViewHolder;

import java.util.List;

import adapter.list.BaseListManager;

public abstract class ExpandableTreeNode<D> extends TreeNode<D> {
    private boolean enabled = true;
    private boolean expanded;
    private List<TreeNode> childNodes;

    // Toggles the expanded state.
    @Override
    public void onItemClick(ViewHolder holder) {
        super.onItemClick(holder);
        setExpanded(!isExpanded());
    }

    @Override
    public void setData(D data) {
        super.setData(data);
        this.childNodes = createChildNodes(data);
    }

    @Nullable
    protected List<TreeNode> createChildNodes(D data) {
        return null;
    }

    protected void collapse() {
        BaseListManager<TreeNode<D>> adapter = getAdapter();
        if (adapter == null) return;
        List<TreeNode> childNodes = getChildNodes();
        if (childNodes == null || childNodes.size() == 0) {
            expanded = false;
            return;
        }
        adapter.remove((List)childNodes);
    }

    protected void expand() {
        BaseListManager<TreeNode<D>> adapter = getAdapter();
        if (adapter == null) return;
        List<TreeNode> childNodes = getChildNodes();
        if (childNodes == null || childNodes.size() == 0) {
            // With no children the flag is reset, so the next click tries to expand again rather
            // than collapse. With no adapter, the flag set by setExpanded stays set and no rows
            // are inserted.
            expanded = false;
            return;
        }
        // Children go directly after this node's current position: a node at 4 puts them at 5, 6
        // and onward.
        int position = adapter.indexOf2(this);
        adapter.insert(position + 1, (List)childNodes);
    }

    public boolean canAcceptChild(TreeNode node) {
        return false;
    }

    @Nullable
    public List<TreeNode> getChildNodes() {
        return childNodes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setExpanded(boolean expanded) {
        if (!isEnabled()) return;
        if (expanded == this.expanded) return;
        this.expanded = expanded;
        if (this.expanded) {
            expand();
        } else {
            collapse();
        }
    }

}
