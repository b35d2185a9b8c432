package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * After a successful delete, removes the tab, its fragment and its holder, then refetches the list
 * to renumber the remaining tabs.
 */
class DeleteCategoryCallback implements ResponseCallback<ServiceResponse> {
    final CustomContentActivity activity;
    final LSCategory category;

    DeleteCategoryCallback(CustomContentActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse res, Exception ex) {

        if (ErrorHandler.handleErrorAndShow(activity, res, ex, SkinUtils.getString(R.string.message_dia_delete), true)) {
            // Every category reaching this callback must have a holder, or holder is null here.
            CustomContentActivity.CategoryHolder holder = activity.categoryHolders.get(category.id);
            activity.scrollView.addContentView(holder.itemView);
            //移除相关类别内容页面
            activity.removeFragment(holder.fragment);
            //移除缓存
            activity.categoryHolders.remove(category.id);


            ServiceRegistry.shareService.getCategories(0, 0, activity.itemId, new DeleteRefreshCallback(this));
        }
    }
}
