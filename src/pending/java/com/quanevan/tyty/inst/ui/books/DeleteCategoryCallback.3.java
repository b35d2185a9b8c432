package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * After the server confirms a delete, this drops the row's local records. It then fetches the list
 * again so the remaining rows get their new positions.
 */
class DeleteCategoryCallback implements ResponseCallback<ServiceResponse> {
    final SchoolDubbingActivity activity;
    final LSCategory category;

    DeleteCategoryCallback(SchoolDubbingActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse r, Exception ex) {
        if (ErrorHandler.handleErrorAndShow(activity, r, ex, SkinUtils.getString(R.string.message_dia_delete), true)) {
            // The deleted category must still have an entry here, since its view and fragment are
            // read from it.
            SchoolDubbingActivity.CategoryEntry entry = activity.categoryEntriesById.get(category.id);
            activity.listView.addContentView(entry.view);
            activity.removeCategoryFragment(entry.fragment);
            activity.categoryEntriesById.remove(category.id);
            // Uses the same query as loadCategories, so the refreshed list covers the same
            // categories.
            ServiceRegistry.ServiceApi.getCategories(0, 0, true, "dubbing_inst", new RefreshAfterDeleteCallback(this));
        }
    }
}
