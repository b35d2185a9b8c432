package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * Runs when a reorder request finishes. On success it fetches the list again. On failure nothing
 * further happens.
 */
class SortCategoryCallback implements ResponseCallback<ServiceResponse> {
    final SchoolDubbingActivity activity;
    final LSCategory category;

    SortCategoryCallback(SchoolDubbingActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse r, Exception ex) {

        if (ErrorHandler.handleErrorWithMessage(activity, r, ex, SkinUtils.getString(R.string.message_tst_category_sort))) {
            // do refresh
            ServiceRegistry.ServiceApi.getCategories(0, 0, true, "dubbing_inst", new RefreshAfterSortCallback(this));
        }
    }
}
