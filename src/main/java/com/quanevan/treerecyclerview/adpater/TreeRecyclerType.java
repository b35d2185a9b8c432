package com.quanevan.treerecyclerview.adpater;

/**
 * How a tree list shows its nodes: every node, or only the children of expanded nodes (which can then be
 * folded and unfolded).
 */
public enum TreeRecyclerType {
    SHOW_ALL, SHOW_EXPAND
}
