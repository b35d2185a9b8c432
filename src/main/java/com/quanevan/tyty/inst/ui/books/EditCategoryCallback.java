/*
 * Handles the server's answer to renaming a category. On success it fetches the list again and
 * hands the server's returned category to ReloadAfterEditCallback, which updates the tab label and
 * the fragment title.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class EditCategoryCallback implements ResponseCallback<CategoryResponse> {
    final BooksActivity activity;
    /**
     * Holds the category as sent; ReloadAfterEditCallback uses its id to find the tab row.
     */
    final LSCategory category;

    @Override
    public void onResult(CategoryResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_xgflmc))) {
            LSCategory newCategory = response.category;
            ServiceRegistry.shareService.listCategories(0, 0, false, new ReloadAfterEditCallback(this, newCategory));
        }
    }

    EditCategoryCallback(BooksActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }
}
