/*
 * Handles the server's answer to moving a category. On success it fetches the list again, and
 * ReloadAfterSortCallback reorders the rows. A failure goes through handleErrorWithMessage, and no
 * reload follows.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class SortCategoryCallback implements ResponseCallback<ServiceResponse> {
    final BooksActivity activity;
    final LSCategory category;

    @Override
    public void onResult(ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_category_sort))) {
            ServiceRegistry.shareService.listCategories(0, 0, false, new ReloadAfterSortCallback(this));
        }

    }

    SortCategoryCallback(BooksActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }
}
