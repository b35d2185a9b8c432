/*
 * Maps a tag string to the TreeNode class used for it; unknown tags return null.
 */
package tree.util;

import java.util.HashMap;

import app.tree.recycler.TreeNode;

public class TypeRegistry
{
    private static final HashMap<String, Class<? extends TreeNode>> typeMap = new HashMap<>();

    public static Class<? extends TreeNode> getItemClass(String tag) {
        return typeMap.get(tag);
    }
}
