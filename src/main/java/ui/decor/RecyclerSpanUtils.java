/*
 * Helpers that make items of one adapter view type span the full width in grid and staggered-grid
 * RecyclerViews, while other items keep their usual spans.
 */
package ui.decor;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 辅助工具类。
 */
public class RecyclerSpanUtils {

    /**
     * grid 布局，指定 viewType 的 item 占满整行，其余沿用原有的跨度
     */
    public static void applyGridSpanForViewType(RecyclerView recyclerView, RecyclerView.Adapter adapter, final int viewType) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager is left untouched, so the call does nothing for linear or
        // staggered layouts.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so that other view types keep their spans; each call
            // wraps whatever lookup is current at that time.
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = adapter.getItemViewType(position);
                    if (itemViewType == viewType) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Without an earlier lookup, each remaining item takes one span; with
                    // spanCount 3, a matching item gets 3 and every other item gets 1.
                    return null != originalSpanSizeLookup ? originalSpanSizeLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    /**
     * staggered-grid 布局，设置某个 Item 的为满跨度！
     */
    public static void setFullSpanForViewType(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int viewType) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredLp = (StaggeredGridLayoutManager.LayoutParams) lp;
            int itemViewType = adapter.getItemViewType(holder.getLayoutPosition());
            if (itemViewType == viewType) {
                // Both branches set the flag explicitly, so a recycled holder reused for another
                // view type loses a stale full-span flag.
                staggeredLp.setFullSpan(true);
            } else {
                staggeredLp.setFullSpan(false);
            }
        }
    }

}
