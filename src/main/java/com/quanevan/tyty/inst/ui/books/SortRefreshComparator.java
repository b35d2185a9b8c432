package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.social.model.LSCategory;

import java.util.Comparator;

/**
 * Orders CustomContentActivity's categories by their index, lowest first, after a reorder
 * (SortRefreshCallback).
 */
class SortRefreshComparator implements Comparator<LSCategory> {
    final SortRefreshCallback callback;

    SortRefreshComparator(SortRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public int compare(LSCategory first, LSCategory second) {
        return Integer.compare(first.index, second.index);
    }
}
