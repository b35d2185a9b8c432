package com.quanevan.tyty.common.customView.graceViewPage;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A pager adapter over a list of items: subclasses make a page's view (createView) and fill it (bindView). A
 * page is bound again when it becomes, or stops being, the selected page (realSelected).
 */
public abstract class GracePagerAdapter<T> extends PagerAdapter {
    private final List<T> items;
    private final SparseArray<View> views = new SparseArray<>();
    private int selectedPosition = -1;

    public GracePagerAdapter(List<T> items) {
        this.items = items;
    }

    @NonNull
    protected abstract View createView(@NonNull ViewGroup container, T item, int position);

    protected abstract void bindView(@NonNull View view, T item, int position, boolean realSelected);

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T item = items.get(position);
        View view = createView(container, item, position);
        bindView(view, item, position, position == selectedPosition);
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (position == selectedPosition) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        View old = views.get(previous);
        if (old != null && previous < getCount()) {
            bindView(old, items.get(previous), previous, false);
        }
        bindView((View) object, items.get(position), position, true);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
