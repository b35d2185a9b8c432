/*
 * Handles the reply to a rename; on success it fetches the category list again and passes the
 * server's returned category to RenameRefreshCallback.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class RenameCategoryCallback implements ResponseCallback<CategoryResponse> {

    final CustomContentActivity activity;
    final LSCategory category;

    RenameCategoryCallback(CustomContentActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(CategoryResponse res, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, res, ex, SkinUtils.getString(R.string.description_xgflmc))) {
            // The server's copy of the category carries the title that the refresh callback writes
            // onto the tab and fragment.
            LSCategory mCategory = res.category;

            ServiceRegistry.shareService.getCategories(0, 0, activity.itemId, new RenameRefreshCallback(this, mCategory));
        }
    }
}
