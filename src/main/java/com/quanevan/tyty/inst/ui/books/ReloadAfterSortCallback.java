/*
 * Applies the category list fetched after a reorder, with its own error check. An exception shows
 * its message as a toast, and a null response with no exception returns quietly. On success it
 * resets the strip's scroll, sorts the list with SortedByIndexComparator and replaces the
 * activity's categories. It then appends every row to the strip in that order, with a new listener
 * bundle and index label.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import java.util.Collections;

import resource.SkinUtils;

class ReloadAfterSortCallback implements ResponseCallback<CategoriesResponse> {
    final SortCategoryCallback sortCallback;

    @Override
    public void onResult(CategoriesResponse response, Exception e) {
        if (e != null || response == null) {
            if (e != null) {
                sortCallback.activity.showToast(e.getMessage());
            }
            return;
        }
        sortCallback.activity.scrollView.resetScroll();
        Collections.sort(response.categories, new SortedByIndexComparator(this));
        sortCallback.activity.categories.clear();
        sortCallback.activity.categories.addAll(response.categories);
        // need update all categories' indexView button's listener
        for (LSCategory cg : response.categories) {
            // Each listed id must already have a row in categoryItems.
            BooksActivity.CategoryItem item = sortCallback.activity.categoryItems.get(cg.id);
            // appended again (the strips' appendContentView appends, takeOutContentView takes out)
            sortCallback.activity.scrollView.appendContentView(item.view);
            // update
            IndexView indexButton = (IndexView) item.view.findViewById(R.id.index_btn);
            BooksActivity.CategoryClickListeners listeners = sortCallback.activity.new CategoryClickListeners(cg);
            indexButton.setOnClickListener(listeners.sortListener);
            // Labels are one-based, so index 0 shows 1.
            indexButton.setText(String.valueOf(cg.index + 1));
            sortCallback.activity.categoryListeners.put(Integer.valueOf(cg.id), listeners);
        }

        sortCallback.activity.showToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
    }

    ReloadAfterSortCallback(SortCategoryCallback sortCallback) {
        this.sortCallback = sortCallback;
    }
}
