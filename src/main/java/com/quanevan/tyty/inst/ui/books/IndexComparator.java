/*
 * Orders categories by their index field, ascending, so the list fetched after a reorder can be
 * laid out in position order.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.social.model.LSCategory;

import java.util.Comparator;

class IndexComparator implements Comparator<LSCategory> {
    final RefreshAfterSortCallback refreshCallback;

    IndexComparator(RefreshAfterSortCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public int compare(LSCategory o1, LSCategory o2) {
        // Comparing with > and < cannot overflow, unlike returning the difference of the two
        // indexes.
        if (o1.index > o2.index) {
            return 1;
        } else if (o1.index < o2.index) {
            return -1;
        } else {
            return 0;
        }
    }
}
