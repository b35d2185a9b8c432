/*
 * Finishes a rename once the list is fetched again. It replaces the cached list, writes the new
 * title onto the tab's title view and its CategoryFragment, and gives the tab's listeners the
 * updated category. callback.category is the category that was sent, and category is the one the
 * server returned.
 */
package com.quanevan.tyty.inst.ui.books;

import android.widget.TextView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class RenameRefreshCallback implements ResponseCallback<CategoriesResponse> {

    final RenameCategoryCallback callback;
    final LSCategory category;

    RenameRefreshCallback(RenameCategoryCallback callback, LSCategory category) {
        this.callback = callback;
        this.category = category;
    }

    @Override
    public void onResult(CategoriesResponse res, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(callback.activity, res, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            //修改数据源
            callback.activity.categories.clear();
            callback.activity.categories.addAll(res.categories);

            // 修改类别view 与 类别的内容页面
            CustomContentActivity.CategoryHolder holder = callback.activity.categoryHolders.get(callback.category.id);
            // The title view is found by the numeric category id, which addCategoryView set as the
            // tab button's view id.
            TextView titleView = ((TextView) holder.itemView.findViewById(Integer.valueOf(callback.category.id)));
            titleView.setText(category.title);

            ((CategoryFragment) holder.fragment).setTitle(category.title);
            //修改缓存监听数据

            callback.activity.categoryListeners.get(Integer.valueOf(callback.category.id)).setCategory(category);
            // The listeners get the returned category, so later delete, sort and rename dialogs
            // show the new title.
            callback.activity.showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
        }
    }
}
