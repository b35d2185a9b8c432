/*
 * Handles the server's answer to removing a category. On success it takes the category's tab row
 * and fragment out of BooksActivity and drops its map entry. It then fetches the list again, so
 * ReloadAfterDeleteCallback can renumber the remaining tabs.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class DeleteCategoryCallback implements ResponseCallback<ServiceResponse> {
    final BooksActivity activity;
    final LSCategory category;

    @Override
    public void onResult(ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.message_dia_delete), true)) {
            // The category must still be in categoryItems; its row view and fragment are taken out
            // together.
            BooksActivity.CategoryItem item = activity.categoryItems.get(category.id);
            // the strips take a tab out with takeOutContentView (appendContentView appends), as the other category screens call them
            activity.scrollView.takeOutContentView(item.view);
            activity.removeFragment(item.fragment);
            activity.categoryItems.remove(category.id);
            ServiceRegistry.shareService.listCategories(0, 0, false, new ReloadAfterDeleteCallback(this));
        }
    }

    DeleteCategoryCallback(BooksActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }
}
