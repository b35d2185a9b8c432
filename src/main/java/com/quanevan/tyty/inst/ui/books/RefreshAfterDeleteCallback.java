/*
 * Rebuilds per-row state after a category is deleted and the list has been fetched again. The
 * activity's categories list is replaced with the server's copy. Each remaining row gets a new
 * index label and fresh CategoryActions, so its sort dialog sees the new position. The deleted
 * id's actions are then dropped and the first tab is selected again.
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

class RefreshAfterDeleteCallback implements ResponseCallback<CategoriesResponse> {
    final SchoolDubbingActivity.DeleteCategoryCallback deleteCallback;

    RefreshAfterDeleteCallback(SchoolDubbingActivity.DeleteCategoryCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void onResult(CategoriesResponse r, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(deleteCallback.activity, r, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            deleteCallback.activity.categories.clear();
            deleteCallback.activity.categories.addAll(r.categories);
            for (LSCategory category : r.categories) {
                // Each returned id is expected to still have an entry, because
                // DeleteCategoryCallback has already removed the deleted one.
                SchoolDubbingActivity.CategoryEntry entry = deleteCallback.activity.categoryEntriesById.get(category.id);
                View view = entry.view;
                IndexView indexBtn = (IndexView) view.findViewById(R.id.index_btn);
                // CategoryActions is an inner class, so it is created through the activity. The
                // put below replaces the row's old actions.
                SchoolDubbingActivity.CategoryActions checkRight = deleteCallback.activity.new CategoryActions(category);
                indexBtn.setOnClickListener(checkRight.sortListener);
                indexBtn.setText(String.valueOf(category.index + 1));
                deleteCallback.activity.categoryActionsById.put(Integer.valueOf(category.id), checkRight);
            }
            deleteCallback.activity.categoryActionsById.remove(Integer.valueOf(deleteCallback.category.id));
            // Tabs are made uneditable while refreshCategoryList selects the first tab, then made
            // editable again.
            deleteCallback.activity.setTabsEditable(false);
            deleteCallback.activity.refreshCategoryList(r.categories);
            deleteCallback.activity.setTabsEditable(true);
        }
    }
}
