/*
 * Rebuilds the row order after a category's index was changed on the server. The fetched list is
 * sorted by index and copied into the activity's categories. Each row view is then appended again
 * in that order, with a new index label and fresh CategoryActions, and a success toast follows.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import java.util.Collections;

import resource.SkinUtils;

class RefreshAfterSortCallback implements ResponseCallback<CategoriesResponse> {
    final SchoolDubbingActivity.SortCategoryCallback sortCallback;

    RefreshAfterSortCallback(SchoolDubbingActivity.SortCategoryCallback sortCallback) {
        this.sortCallback = sortCallback;
    }

    @Override
    public void onResult(CategoriesResponse r, Exception ex) {
        // An error or a missing reply returns at once, with no message and no change to the rows.
        if (ex != null || r == null) {
            return;
        }
        // resetScroll runs before the rows are appended again. After the sort, rows fetched with
        // indexes 2, 0, 1 are appended in the order 0, 1, 2.
        sortCallback.activity.listView.resetScroll();
        Collections.sort(r.categories, new IndexComparator(this));
        sortCallback.activity.categories.clear();
        sortCallback.activity.categories.addAll(r.categories);
        for (LSCategory category : r.categories) {
            SchoolDubbingActivity.CategoryEntry entry = sortCallback.activity.categoryEntriesById.get(category.id);
            sortCallback.activity.listView.appendContentView(entry.view);

            View view = entry.view;
            IndexView indexBtn = (IndexView) view.findViewById(R.id.index_btn);
            SchoolDubbingActivity.CategoryActions checkRight = sortCallback.activity.new CategoryActions(category);
            indexBtn.setOnClickListener(checkRight.sortListener);
            indexBtn.setText(String.valueOf(category.index + 1));
            sortCallback.activity.categoryActionsById.put(Integer.valueOf(category.id), checkRight);
        }
        sortCallback.activity.showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
    }
}
