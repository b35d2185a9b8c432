package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.PagedLoader;
import ui.paging.ViewHolderBinder;

/**
 * Binds a RecyclerView to a paged data source. layoutType 2 lays the items out in a grid of
 * spanCount columns, any other in a list that runs the way spanCount gives (RecyclerView.VERTICAL,
 * as the callers pass 1, or HORIZONTAL); a list of layoutType 1 whose layout gives it a
 * LinearLayoutManager runs the way that one does. refresh() loads the first
 * page, loadMore() the next; while paging is on, reaching the end of the list loads the next page, until a page comes
 * back shorter than pageSize or the loader hands the same list again. A pageSize of -1 or less
 * loads everything as one page.
 */
public class RecyclerViewBinder<T, VH extends RecyclerView.ViewHolder> {

    public interface SwapListener<VH extends RecyclerView.ViewHolder> {
        boolean canSwap();

        void onSwap(VH srcHolder, VH targetHolder);
    }

    public interface DragCallback<VH extends RecyclerView.ViewHolder> {
        void onMoved(VH holder, VH target);

        boolean isSwipeEnabled();
    }

    private final RecyclerView recyclerView;
    private final List<T> items = new ArrayList<>();
    private RecyclerAdapterBase<T, VH> adapter;
    private PagedLoader<T> loader;
    private int pageSize = -1;
    private int nextPage;
    private boolean loading;
    /** True while the loader's loadPage runs. */
    private boolean inLoader;
    private boolean hasMore;
    /** The list the loader handed last. */
    private List<T> lastList;
    private boolean pagingEnabled = true;
    private boolean refreshEnabled = true;
    private boolean scrollEnabled = true;
    private boolean showLoading;
    private SwapListener<VH> swapListener;
    private DragCallback<VH> dragCallback;
    private ItemTouchHelper touchHelper;
    private int position = RecyclerView.NO_POSITION;
    private String emptyText;
    private TextView emptyView;

    public RecyclerViewBinder(Context context, RecyclerView recyclerView, RecyclerView.ItemDecoration decoration,
                              int layoutType, int spanCount) {
        this.recyclerView = recyclerView;
        if (layoutType == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, spanCount)) {
                @Override
                public boolean canScrollVertically() {
                    return scrollEnabled && super.canScrollVertically();
                }
            });
        } else {
            // a list of layout type 1 whose layout names its own (app:layoutManager, android:orientation) keeps that way
            RecyclerView.LayoutManager given = recyclerView.getLayoutManager();
            int orientation = layoutType == 1 && given != null && given.getClass() == LinearLayoutManager.class
                    ? ((LinearLayoutManager) given).getOrientation()
                    : spanCount == RecyclerView.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL;
            recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false) {
                @Override
                public boolean canScrollVertically() {
                    return scrollEnabled && super.canScrollVertically();
                }

                @Override
                public boolean canScrollHorizontally() {
                    return scrollEnabled && super.canScrollHorizontally();
                }
            });
        }
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (pagingEnabled && hasMore && !loading && !view.canScrollVertically(1) && !view.canScrollHorizontally(1)) {
                    loadPage(nextPage);
                }
            }
        });
    }

    /**
     * A list laid out by layoutType (as above) with no decoration, bound at once to its data
     * source and holder binder.
     */
    public RecyclerViewBinder(Context context, RecyclerView recyclerView, int layoutType,
                              PagedLoader<T> loader, ViewHolderBinder<T, VH> holderBinder, int pageSize) {
        this(context, recyclerView, null, layoutType, 1);
        setup(loader, holderBinder, pageSize);
    }

    /**
     * Sets the data source and the holder binder; pageSize -1 loads all items at once.
     */
    public void setup(PagedLoader<T> loader, ViewHolderBinder<T, VH> holderBinder, int pageSize) {
        this.loader = loader;
        this.pageSize = pageSize;
        adapter = new RecyclerAdapterBase<>(items, holderBinder);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the list again from the first page; the loaded page replaces the items held. Called
     * from inside the loader's own loadPage, while the load under way will hand over the items, it
     * only redraws the items held.
     */
    public void refresh() {
        if (loader == null) {
            return;
        }
        if (inLoader) {
            notifyDataChanged();
            return;
        }
        loading = false;
        nextPage = 0;
        hasMore = true;
        loadPage(0);
    }

    /**
     * Loads the page after the items held and adds it to them (the first page while none has loaded); while a load runs
     * it asks for none, as that load's page comes in.
     */
    public void loadMore() {
        if (loader != null && !loading) {
            loadPage(nextPage);
        }
    }

    /**
     * Empties the list without loading.
     */
    public void resetData() {
        items.clear();
        nextPage = 0;
        hasMore = true;
        notifyDataChanged();
    }

    private void loadPage(final int page) {
        loading = true;
        final int size = pagingEnabled ? pageSize : -1;
        inLoader = true;
        try {
            loader.loadPage(page, size, (list, error) -> {
                loading = false;
                // a loader that hands the list it handed before (DaysHeader's whole strip) has no further pages
                boolean again = page > 0 && list != null && list == lastList;
                lastList = list;
                if (page == 0) {
                    items.clear();
                }
                if (list != null && !again) {
                    items.addAll(list);
                }
                nextPage = page + 1;
                hasMore = !again && list != null && size > 0 && list.size() >= size;
                // a load that changes nothing leaves the list as it is drawn
                if (!again) {
                    notifyDataChanged();
                }
                showEmptyText();
            });
        } finally {
            inLoader = false;
        }
    }

    /**
     * The data that the list shows could not be loaded: the list is emptied, shows its empty text
     * and loads no further pages until it is refreshed.
     */
    public void onLoadFailed() {
        loading = false;
        items.clear();
        nextPage = 1;
        hasMore = false;
        notifyDataChanged();
        showEmptyText();
    }

    /** Redraws the list; asked from inside a holder's bind (the list is laying out), the bind under way is the redraw. */
    public void notifyDataChanged() {
        if (adapter != null && !recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void scrollToPosition(int position, boolean smooth) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Scrolls to the item and reports it to the click listener as if it had been tapped.
     */
    public void selectPosition(final int position, boolean smooth) {
        this.position = position;
        scrollToPosition(position, smooth);
        if (adapter == null || adapter.getOnItemClickListener() == null || getItem(position) == null) {
            return;
        }
        recyclerView.post(() -> {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                @SuppressWarnings("unchecked") VH vh = (VH) holder;
                adapter.getOnItemClickListener().onItemClick(vh, position, items.get(position));
            }
        });
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * Removes the items from index on; the list is redrawn when notify is set.
     */
    public void clear(int fromIndex, boolean notify) {
        while (items.size() > Math.max(0, fromIndex)) {
            items.remove(items.size() - 1);
        }
        if (notify) {
            notifyDataChanged();
        }
    }

    /**
     * The text shown in place of the list when a load brings no items.
     */
    public void setEmptyText(String text) {
        this.emptyText = text;
        showEmptyText();
    }

    private void showEmptyText() {
        boolean empty = items.isEmpty() && emptyText != null && !loading && loader != null && nextPage > 0;
        if (empty && emptyView == null && recyclerView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            emptyView = new TextView(recyclerView.getContext());
            emptyView.setGravity(Gravity.CENTER);
            parent.addView(emptyView, parent.indexOfChild(recyclerView) + 1, recyclerView.getLayoutParams());
        }
        if (emptyView != null) {
            emptyView.setText(emptyText);
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isLoading() {
        return loading && showLoading;
    }

    /** Sets up the layout manager again, e.g. after the recycler view was re-attached. */
    public void initLayout() {
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(RecyclerAdapterBase.OnItemClickListener<T, VH> listener) {
        requireAdapter().setOnItemClickListener((holder, pos, item) -> {
            position = pos;
            if (listener != null) {
                listener.onItemClick(holder, pos, item);
            }
        });
    }

    /**
     * The position of the item last clicked or selected, or NO_POSITION.
     */
    public int getPosition() {
        return position;
    }

    public void setOnItemLongClickListener(RecyclerAdapterBase.OnItemLongClickListener listener) {
        requireAdapter().setOnItemLongClickListener(listener);
    }

    public void setItemBindListener(RecyclerAdapterBase.OnItemBindListener<T, VH> listener) {
        requireAdapter().setItemBindListener(listener);
    }

    public void setOnBindListener(RecyclerAdapterBase.OnBindListener<T, VH> listener) {
        requireAdapter().setOnBindListener(listener);
    }

    private RecyclerAdapterBase<T, VH> requireAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("setup must run before listeners are set");
        }
        return adapter;
    }

    public void setSwapListener(SwapListener<VH> listener) {
        this.swapListener = listener;
        attachTouchHelper();
    }

    public void setDragCallback(DragCallback<VH> callback) {
        this.dragCallback = callback;
        attachTouchHelper();
    }

    /** Starts dragging the holder's item, as after a long press. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        attachTouchHelper();
        touchHelper.startDrag(holder);
    }

    private void attachTouchHelper() {
        if (touchHelper != null) {
            return;
        }
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder) {
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipe = dragCallback != null && dragCallback.isSwipeEnabled()
                        ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
                return makeMovementFlags(drag, swipe);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return swapListener == null || swapListener.canSwap();
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull RecyclerView.ViewHolder target) {
                int from = holder.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (from < 0 || to < 0) {
                    return false;
                }
                Collections.swap(items, from, to);
                adapter.notifyItemMoved(from, to);
                if (swapListener != null) {
                    swapListener.onSwap((VH) holder, (VH) target);
                }
                if (dragCallback != null) {
                    dragCallback.onMoved((VH) holder, (VH) target);
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
