package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.social.model.LSCategory;

import java.util.Comparator;

/**
 * Orders BooksActivity's categories by their index, lowest first, after a reorder
 * (ReloadAfterSortCallback).
 */
class SortedByIndexComparator implements Comparator<LSCategory> {
    final ReloadAfterSortCallback callback;

    SortedByIndexComparator(ReloadAfterSortCallback callback) {
        this.callback = callback;
    }

    @Override
    public int compare(LSCategory first, LSCategory second) {
        return Integer.compare(first.index, second.index);
    }
}
