/*
 * Finishes a reorder once the list is fetched again. The returned list is sorted with
 * SortRefreshComparator and cached, and each tab's item view is appended to the scroll host in
 * that order. Each tab also gets a new position label and new sort listeners.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import java.util.Collections;

import resource.SkinUtils;

class SortRefreshCallback implements ResponseCallback<CategoriesResponse> {
    final CustomContentActivity.SortCategoryCallback callback;

    SortRefreshCallback(CustomContentActivity.SortCategoryCallback sortCategoryCallback) {
        this.callback = sortCategoryCallback;
    }

    @Override
    public void onResult(CategoriesResponse res, Exception ex) {
        // Only an exception is checked here; its message is shown as a toast and nothing is
        // changed.
        if (ex != null) {
            callback.activity.showLongToast(ex.getMessage());
            return;
        }
        callback.activity.scrollView.resetScroll();
        //排序
        Collections.sort(res.categories, new SortRefreshComparator(this));

        //修改数据源
        callback.activity.categories.clear();
        callback.activity.categories.addAll(res.categories);

        // 刷新view，外加修改指针

        for (LSCategory mCategory : res.categories) {
            CustomContentActivity.CategoryHolder holder = callback.activity.categoryHolders.get(mCategory.id);

            // Item views are appended one by one in sorted order, so the sequence of calls decides
            // the order of the tabs.
            callback.activity.scrollView.appendContentView(holder.itemView);


            IndexView indexView = (IndexView) holder.itemView.findViewById(R.id.index_btn);
            // New listeners hold the server's index, so each tab's sort dialog shows its current
            // position.
            CustomContentActivity.CategoryListeners categoryListener = callback.activity.new CategoryListeners(mCategory);

            indexView.setOnClickListener(categoryListener.sortListener);
            indexView.setText(String.valueOf(mCategory.index + 1));

            callback.activity.categoryListeners.put(Integer.valueOf(mCategory.id), categoryListener);

        }
        callback.activity.showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
    }
}
