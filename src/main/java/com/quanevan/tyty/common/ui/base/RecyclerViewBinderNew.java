package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.session.PagedLoader;
import ui.subview.UISubviewBase;

/**
 * Loads a paged list into a RecyclerView whose cells a BaseQuickAdapter draws: the first page on
 * refresh, the next one on loadMore, until a page comes back short or the list holds maxCount
 * items. The layout is set as with RecyclerViewBinder: layoutType 0 vertical, 1 horizontal, 2 a
 * grid of spanCount columns.
 */
public class RecyclerViewBinderNew<T> {

    private final Context context;
    private final RecyclerView recyclerView;
    private BaseQuickAdapter<T, ?> adapter;
    private PagedLoader<T> loader;
    private int pageSize = -1;
    private int maxCount = -1;
    private int nextPage;
    private boolean loading;
    private boolean hasMore = true;
    private int generation;
    private View emptyView;

    public RecyclerViewBinderNew(Context context, RecyclerView recyclerView, RecyclerView.ItemDecoration decoration,
                                 int layoutType, int spanCount) {
        this.context = context;
        this.recyclerView = recyclerView;
        if (layoutType == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, spanCount)));
        } else {
            int orientation = layoutType == 1 ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL;
            recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setEnabled(RecyclerViewBinderNew.this.recyclerView.isEnabled());
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /** The list holds at most maxCount items; zero or less means no cap. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Sets the data source and the adapter that draws its items; pageSize -1 loads all at once. */
    public void bind(PagedLoader<T> loader, int pageSize, BaseQuickAdapter<T, ?> adapter) {
        this.loader = loader;
        this.pageSize = pageSize;
        this.adapter = adapter;
        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
        }
        recyclerView.setAdapter(adapter);
    }

    /** Clears the list and loads it again from the first page. */
    public void refresh() {
        generation++;
        loading = false;
        nextPage = 0;
        hasMore = true;
        loadPage(0);
    }

    /** Loads the next page, unless one is loading or the last one came back short. */
    public void loadMore() {
        if (hasMore && !loading) {
            loadPage(nextPage);
        }
    }

    private void loadPage(final int page) {
        if (loader == null || adapter == null) {
            return;
        }
        int size = pageSize;
        if (maxCount > 0) {
            int room = maxCount - (page == 0 ? 0 : adapter.getData().size());
            if (room <= 0) {
                hasMore = false;
                return;
            }
            size = size > 0 ? Math.min(size, room) : room;
        }
        loading = true;
        final int requested = size;
        final int gen = generation;
        loader.loadPage(page, requested, (list, result) -> {
            if (gen != generation) {
                return;
            }
            loading = false;
            if (adapter == null) {
                return;
            }
            List<T> items = list != null ? list : new ArrayList<>();
            if (page == 0) {
                adapter.setNewData(new ArrayList<>(items));
            } else {
                adapter.addData(items);
            }
            nextPage = page + 1;
            hasMore = list != null && requested > 0 && list.size() >= requested
                    && (maxCount <= 0 || adapter.getData().size() < maxCount);
        });
    }

    /** The view the list shows while it holds nothing. */
    public void setEmptyView(View view) {
        emptyView = view;
        if (adapter != null) {
            adapter.setEmptyView(view);
        }
    }

    /** The subview's view is what the list shows while it holds nothing; it is made here if need be. */
    public void setEmptyView(UISubviewBase subview) {
        if (!subview.hasRootView()) {
            subview.createView();
        }
        setEmptyView(subview.getRootView());
    }

    /** An empty list shows the icon with the text under it. */
    public void setEmptyView(@DrawableRes int iconRes, @StringRes int textRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        view.setText(textRes);
        setEmptyView(view);
    }

    /**
     * Whether the items take taps: off while the list only shows search results that nothing may
     * be done with.
     */
    public void setOperationEnabled(boolean enabled) {
        recyclerView.setEnabled(enabled);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setEnabled(enabled);
        }
    }

    /** Shows or hides the list with the page that holds it. */
    public void setVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return adapter != null ? adapter.getData() : new ArrayList<>();
    }

    public int getCount() {
        return getData().size();
    }

    /** Detaches the adapter; later loads are dropped. */
    public void release() {
        recyclerView.setAdapter(null);
        adapter = null;
        loader = null;
    }
}
