/*
 * Extends ItemActionListener with a callback for when an item's action completes.
 */
package app.callbacks;

public interface SubassemblyItemListener extends ItemActionListener {

    /**
     * 某个item的动作完成了
     */
    void onItemActionComplete();
}
