/*
 * Handles the server's reply to a category rename. On success it fetches the whole category list
 * again and passes the updated category on to RefreshAfterModifyCallback, which applies it to the
 * screen.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class ModifyCategoryCallback implements ResponseCallback<CategoryResponse> {
    final SchoolDubbingActivity activity;
    final LSCategory category;

    ModifyCategoryCallback(SchoolDubbingActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(CategoryResponse r, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, r, ex, SkinUtils.getString(R.string.description_xgflmc))) {
            // The refresh applies the category from the server reply, not the one that was sent.
            // This local shadows the field of the same name.
            LSCategory category = r.category;
            // do refresh
            ServiceRegistry.ServiceApi.getCategories(0, 0, true, "dubbing_inst", new RefreshAfterModifyCallback(this, category));
        }

    }
}
