/*
 * Applies a successful rename once the category list has been fetched again. The activity's
 * categories list is replaced, and the row's tab title, its CategoryFragment title and its
 * CategoryActions all take the renamed category returned by the server.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.widget.TextView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class RefreshAfterModifyCallback implements ResponseCallback<CategoriesResponse> {
    final ModifyCategoryCallback modifyCallback;
    final LSCategory category;

    RefreshAfterModifyCallback(ModifyCategoryCallback modifyCallback, LSCategory category) {
        this.modifyCallback = modifyCallback;
        this.category = category;
    }

    @Override
    public void onResult(CategoriesResponse r, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(modifyCallback.activity, r, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            modifyCallback.activity.categories.clear();
            modifyCallback.activity.categories.addAll(r.categories);
            // The row is found by the id of the category that was sent. The new title comes from
            // the server's copy held in this callback's own field.
            SchoolDubbingActivity.CategoryEntry entry = modifyCallback.activity.categoryEntriesById.get(modifyCallback.category.id);
            View view = entry.view;
            TextView title = (TextView) view.findViewById(Integer.valueOf(modifyCallback.category.id));
            title.setText(category.title);
            CategoryFragment categoryFragment = (CategoryFragment) entry.fragment;
            categoryFragment.setTitle(category.title);
            // setCategory rebuilds the row's listeners, so later dialogs show the new title.
            modifyCallback.activity.categoryActionsById.get(Integer.valueOf(modifyCallback.category.id).intValue()).setCategory(category);
            modifyCallback.activity.showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
        }
    }
}
