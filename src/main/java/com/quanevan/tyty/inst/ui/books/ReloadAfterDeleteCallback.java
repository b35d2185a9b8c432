/*
 * Applies the category list fetched after a delete. An empty list switches BooksActivity to the
 * placeholder tab. Otherwise it replaces the activity's categories and gives every remaining row a
 * new listener bundle and index label from the server's numbering. It then selects the first tab.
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

class ReloadAfterDeleteCallback implements ResponseCallback<CategoriesResponse> {
    final DeleteCategoryCallback deleteCallback;

    @Override
    public void onResult(CategoriesResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(deleteCallback.activity, response, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            // update all category's indexView's listeners
            if (response.categories == null || response.categories.size() == 0) {
                deleteCallback.activity.showEmptyView();
            } else {
                deleteCallback.activity.removeEmptyView();
                deleteCallback.activity.categories.clear();
                deleteCallback.activity.categories.addAll(response.categories);
                for (LSCategory cg : response.categories){
                    // Every listed category must already have a row in categoryItems. The new
                    // bundle lets the sort dialog show the renumbered position.
                    BooksActivity.CategoryItem categoryItem = deleteCallback.activity.categoryItems.get(cg.id);
                    View categoryView = categoryItem.view;
                    IndexView indexButton = (IndexView) categoryView.findViewById(R.id.index_btn);
                    BooksActivity.CategoryClickListeners listeners = deleteCallback.activity.new CategoryClickListeners(cg);
                    indexButton.setOnClickListener(listeners.sortListener);
                    indexButton.setText(String.valueOf(cg.index + 1));
                    deleteCallback.activity.categoryListeners.put(Integer.valueOf(cg.id), listeners);
                }
                // The deleted category's bundle is dropped because its row is already gone.
                deleteCallback.activity.categoryListeners.remove(Integer.valueOf(deleteCallback.category.id));
                // Tabs are made non-editable while the first tab is selected, then editable again,
                // matching the delete mode the screen is still in.
                deleteCallback.activity.setTabsEditable(false);
                deleteCallback.activity.refreshCategoryList(response.categories);
                deleteCallback.activity.setTabsEditable(true);
            }
        }
    }

    ReloadAfterDeleteCallback(DeleteCategoryCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }
}
