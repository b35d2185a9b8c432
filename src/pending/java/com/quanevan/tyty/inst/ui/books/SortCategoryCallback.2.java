package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * On success, refetches the list to pick up the new order. On failure nothing is reloaded or
 * restored.
 */
class SortCategoryCallback implements ResponseCallback<ServiceResponse> {
    final CustomContentActivity activity;
    final LSCategory category;

    SortCategoryCallback(CustomContentActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse res, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, res, ex, SkinUtils.getString(R.string.message_tst_category_sort))) {
            ServiceRegistry.shareService.getCategories(0, 0, activity.itemId, new SortRefreshCallback(this));
        }
    }
}
