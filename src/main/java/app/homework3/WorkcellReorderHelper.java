/*
 * Adds drag-to-reorder to a RecyclerView of SWorkcell items through an ItemTouchHelper. During a
 * drag, each move step reorders the adapter's data list and records the target position and the
 * dragged item in fields. When the state returns to idle, the listener receives both values and
 * the fields are reset. Dragging works only while movable is true and only between items of the
 * same view type, and swiping is off. Refresh and load-more on the optional SmartRefreshLayout are
 * turned off when a drag starts and turned back on when the view is released.
 */
package app.homework3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SWorkcell;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Collections;

public class WorkcellReorderHelper {
    /**
     * -1 means no move has happened since the last drag ended; the listener receives -1 and a null
     * workcell if an item is picked up and dropped without moving.
     */
    private int lastPosition = -1;
    private SWorkcell draggedWorkcell = null;
    /**
     * Read on every getMovementFlags and onMove call, so a change applies to the next drag or move
     * step; the default false blocks dragging.
     */
    private boolean movable;
    private ReorderListener reorderListener;

    // 回调接口，供外部监听排序完成事件
    public interface ReorderListener {
        // 拖拽结束时回调
        void onReorder(int position, SWorkcell workcell);
    }

    // 设置排序监听器
    public void setReorderListener(ReorderListener listener) {
        this.reorderListener = listener;
    }

    // 设置是否允许拖拽
    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    /**
     * 为 RecyclerView 添加拖拽排序功能
     *
     * @param recyclerView RecyclerView 实例
     * @param adapter RecyclerView 的适配器
     * @param refreshLayout 用于控制刷新加载的 SmartRefreshLayout
     */
    public void attachToRecyclerView2(RecyclerView recyclerView, BaseMultiItemQuickAdapter<SWorkcell, BaseViewHolder> adapter, SmartRefreshLayout refreshLayout) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            /**
             * onSwiped 作用是在用户发生滑动操作时，根据滑动的方向可以执行不同的逻辑操作
             * 这里实现拖动排序，所以不需要实现onSwiped
             */
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // All four directions are allowed so items can be dragged in grid layouts too; the
                // 0 swipe flags in makeMovementFlags turn swiping off.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // 根据movable标识限制 dragFlags
                int finalMovable = movable ? dragFlags : 0;
                return makeMovementFlags(finalMovable, 0);
            }

            @Override
            // 这个方法负责处理拖动过程中需要实现的逻辑,有两个参数viewHolder和target,分别代表拖动的源项和目标项
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // 必须限定 作用对象 类型为 BaseViewHolder
                if (!(viewHolder instanceof BaseViewHolder) || !(target instanceof BaseViewHolder)) {
                    return false;
                }
                // 只有同一 viewType 的条目之间才允许交换位置
                if (movable && viewHolder.getItemViewType() == target.getItemViewType()) {
                    int targetPosition = target.getAdapterPosition();
                    int fromPosition = viewHolder.getAdapterPosition();
                    // Read again on every move step; because the swaps carry the same object
                    // along, it stays the item being dragged.
                    draggedWorkcell = adapter.getData().get(fromPosition);

                    // The data list is swapped before notifyItemMoved, so the next bind sees the
                    // new order. A move over several positions is done as single-step swaps, so the
                    // items in between shift the same way notifyItemMoved shows them.
                    if (fromPosition < targetPosition) {
                        // Example: moving from 1 to 3 swaps (1,2) and then (2,3), so [A,B,C,D]
                        // becomes [A,C,D,B].
                        for (int i = fromPosition; i < targetPosition; i++) {
                            Collections.swap(adapter.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > targetPosition; i--) {
                            Collections.swap(adapter.getData(), i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, targetPosition);

                    // 记录最后一次移动的目标位置，用于后续处理
                    lastPosition = targetPosition;
                    return true;
                }
                // Returned for a different view type, or when movable was turned off during the
                // drag, so the item does not move.
                return false;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when the dragged view is released. Refresh and load-more are set to enabled
                // here rather than restored to the state they had before the drag.
                super.clearView(recyclerView, viewHolder);
                if (refreshLayout != null) {
                    // 拖动完成后恢复 刷新 加载功能
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            // 用于在活动状态改变时被调用，即当一个项目被选择或者未被选择时
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // Idle follows the end of a drag. The recorded values are reported and then reset,
                // so the next drag starts from -1 and null.
                if ( actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (reorderListener != null) {
                        reorderListener.onReorder(lastPosition, draggedWorkcell);
                    }
                    lastPosition = -1;
                    draggedWorkcell = null;
                } else {
                    // Swiping is off, so any non-idle state here is the start of a drag.
                    if (refreshLayout != null) {
                        // 拖动开始后禁用 刷新 加载功能
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
