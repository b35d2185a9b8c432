/*
 * Builds TreeNode items from data objects and flattens node trees into display lists. createItem
 * instantiates a node class, either given or resolved from the data's Bind annotation, then sets
 * data, parent and any GridSpan span size; createItems maps a list through it. flattenList walks
 * children depth first, placing each node before its descendants. It descends into expandable
 * nodes always under SHOW_ALL and only when expanded under SHOW_EXPAND.
 */
package tree.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.treerecyclerview.adpater.TreeRecyclerType;

import app.bind.Bind;
import app.bind.GridSpan;
import app.tree.recycler.ExpandableTreeNode;
import app.tree.recycler.TreeNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeHelper {


    private static final HashMap<Class, Class<? extends TreeNode>> bindingMap = new HashMap<>();


    /**
     * Returns null when no class is found or construction fails; clazz needs an accessible
     * no-argument constructor for newInstance. A ClassCastException from the cast or setData is
     * logged and also yields null, as does null data with no class given.
     */
    @Nullable
    public static TreeNode createItem(Object data, @Nullable Class clazz, @Nullable ExpandableTreeNode parent) {
        TreeNode item = null;
        try {
            if (clazz == null)
                clazz = findBindClass(data);
            if (clazz != null) {
                item = (TreeNode) clazz.newInstance();
                item.setData(data);
                item.setChildGroup(parent);
                // The span size is applied only when the node class carries GridSpan.
                GridSpan gridSpan = (GridSpan)clazz.getAnnotation(GridSpan.class);
                if (gridSpan != null)
                    item.setSpanSize(gridSpan.spanSize());


            }
        } catch (ClassCastException ce) {
            Log.w("ClassCastException", "传入的data与item定义的data泛型不一致");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * A null list gives null, not an empty list. Items whose creation fails are dropped, so the
     * result can be shorter than the input.
     */
    public static List<TreeNode> createItems(@Nullable List list, Class<? extends TreeNode> clazz, @Nullable ExpandableTreeNode parent) {
        if (list == null)
            return null;
        int size = list.size();
        List<TreeNode> items = new ArrayList<>();
        for (int i =0; i < size; i++) {
            TreeNode item = createItem(list.get(i), clazz, parent);
            if (item != null)
                items.add(item);
        }
        return items;
    }

    @NonNull
    public static ArrayList<TreeNode> flattenNode(@Nullable ExpandableTreeNode parentNode, @NonNull TreeRecyclerType type) {
        if (parentNode == null)
            return new ArrayList<>();

        return flattenList(parentNode.getChildNodes(), type);
    }

    /**
     * For children A (expanded, with A1, A2) and B (collapsed, with B1): SHOW_EXPAND gives A, A1,
     * A2, B; SHOW_ALL gives A, A1, A2, B, B1; any other type gives only A, B.
     */
    @NonNull
    public static ArrayList<TreeNode> flattenList(@Nullable List<TreeNode> parentChildren, @NonNull TreeRecyclerType treeRecyclerType) {
        ArrayList<TreeNode> flatChildren = new ArrayList<>();
        if (parentChildren == null)
            return flatChildren;

        List<TreeNode> treeNodes;
        int size = parentChildren.size();
        for (int i = 0; i < size; i++) {
            TreeNode rawNode = parentChildren.get(i);
            flatChildren.add(rawNode);

            if (rawNode instanceof ExpandableTreeNode) {
                // Recursion goes through flattenNode, so nesting depth is bounded by the call
                // stack.
                switch (treeRecyclerType) {
                    case SHOW_ALL:
                        treeNodes = flattenNode((ExpandableTreeNode) rawNode, treeRecyclerType);
                        break;

                    case SHOW_EXPAND:
                        ExpandableTreeNode expandableTreeNode = (ExpandableTreeNode) rawNode;
                        if (expandableTreeNode.isExpanded())
                            treeNodes = flattenNode(expandableTreeNode, treeRecyclerType);
                        else
                            treeNodes = null;
                        break;
                    default:
                        treeNodes = null;
                }

                if (treeNodes != null && treeNodes.size() > 0)
                    flatChildren.addAll(treeNodes);
            }

        }

        return flatChildren;
    }

    /**
     * A non-empty bindField names a field whose toString value is looked up in TypeRegistry. When
     * that lookup gives null or throws, the annotation's iClass is used instead. Data without Bind
     * yields null.
     */
    @Nullable
    private static Class<? extends TreeNode> findBindClass(Object data) {
        Class<?> dataClass = data.getClass();
        Bind bind = dataClass.getAnnotation(Bind.class);
        Class clazz = null;
        if (bind != null) {
            String bindField = bind.bindField();
            if (!TextUtils.isEmpty(bindField)) {
                try {
                    // getField finds public fields only, inherited ones included. A null field
                    // value throws here and falls back to iClass.
                    Field field = dataClass.getField(bindField);
                    Object fieldObj = field.get(data);
                    String fieldValue = fieldObj.toString();
                    clazz = TypeRegistry.getItemClass(fieldValue);
                    if (clazz != null)
                        return clazz;
                } catch (NoSuchFieldException nse) {
                    nse.printStackTrace();
                } catch (IllegalAccessException iae) {
                    iae.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            clazz = bind.iClass();
        }
        return clazz;

    }

}
