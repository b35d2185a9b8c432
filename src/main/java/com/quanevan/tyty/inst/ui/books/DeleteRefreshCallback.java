/*
 * Handles the category list fetched after a delete. An empty result shows the placeholder;
 * otherwise the cache is replaced and each remaining tab gets a new position label and new sort
 * listeners from the server's indices. The deleted id's listeners are then dropped and the first
 * tab is reselected.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class DeleteRefreshCallback implements ResponseCallback<CategoriesResponse> {
    final CustomContentActivity.DeleteCategoryCallback callback;

    DeleteRefreshCallback(CustomContentActivity.DeleteCategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(CategoriesResponse res, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(callback.activity, res, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if(res.categories == null || res.categories.size() == 0){
                callback.activity.showNoData();
            }else {
                callback.activity.clearPlaceholder();

                // 维持类别的换组
                callback.activity.categories.clear();
                callback.activity.categories.addAll(res.categories);

                //修改指针，indexView
                for (LSCategory mCategory : res.categories) {
                    // Each returned id must still have a holder; only the deleted category's
                    // holder was removed before this fetch.
                    View convertView = callback.activity.categoryHolders.get(mCategory.id).itemView;

                    IndexView indexView = (IndexView) convertView.findViewById(R.id.index_btn);
                    // New listeners carry the server's current index, so the sort dialog offers
                    // the new 1-based position.
                    CustomContentActivity.CategoryListeners categoryListener = callback.activity.new CategoryListeners(mCategory);

                    indexView.setOnClickListener(categoryListener.sortListener);
                    indexView.setText(String.valueOf(mCategory.index + 1));

                    callback.activity.categoryListeners.put(Integer.valueOf(mCategory.id), categoryListener);

                }
                // Runs after the loop so the deleted id's entry is removed even though the loop
                // only put ids that still exist.
                callback.activity.categoryListeners.remove(Integer.valueOf(callback.category.id));
                // Editing is switched off around refreshLayout and on again afterwards, because
                // this callback follows a delete made in delete mode.
                callback.activity.setTabsEditable(false);
                callback.activity.refreshLayout(res.categories);
                callback.activity.setTabsEditable(true);
            }
        }
    }
}
