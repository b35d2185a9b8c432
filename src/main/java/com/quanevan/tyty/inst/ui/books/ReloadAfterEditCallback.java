/*
 * Applies the category list fetched after a rename. It replaces the activity's categories, finds
 * the renamed tab row by id, and sets its label, its fragment's title and its listener bundle from
 * the category the server returned.
 */
package com.quanevan.tyty.inst.ui.books;

import android.widget.TextView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class ReloadAfterEditCallback implements ResponseCallback<CategoriesResponse> {
    final EditCategoryCallback editCallback;
    /**
     * Holds the server's copy of the renamed category, whose title is what the tab and the
     * fragment show.
     */
    final LSCategory category;

    @Override
    public void onResult(CategoriesResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(editCallback.activity, response, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            editCallback.activity.categories.clear();
            editCallback.activity.categories.addAll(response.categories);
            BooksActivity.CategoryItem item = editCallback.activity.categoryItems.get(editCallback.category.id);
            // 标签按钮的 id 即分类 id
            TextView button = (TextView) item.view.findViewById(Integer.valueOf(editCallback.category.id));
            button.setText(category.title);
            CategoryFragment fragment = (CategoryFragment)item.fragment;
            fragment.setTitle(category.title);

            // bindCategory changes the category the attached row handlers read, so later dialogs
            // show the new name.
            editCallback.activity.categoryListeners.get(Integer.valueOf(editCallback.category.id)).bindCategory(category);
            editCallback.activity.showToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
        }
    }

    ReloadAfterEditCallback(EditCategoryCallback editCallback, LSCategory category) {
        this.editCallback = editCallback;
        this.category = category;
    }
}
