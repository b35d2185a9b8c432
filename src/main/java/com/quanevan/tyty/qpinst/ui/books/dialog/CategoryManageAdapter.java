/*
 * Binds LSCategory rows into item_category_manage for a list that supports dragging. It has the
 * same mode-dependent edit and delete buttons as CategoryAdapter, but no index label, and it shows
 * each category's logo. Each click handler reports the tapped category through onCategorySelected
 * before running the matching action listener from CategoryManageListener.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.OpenCourseCategorySubview;

import java.util.List;

import app.permission.Permissions;
import category.dialog.CategoryManageListener;
import tracking.ClickTracker;
import resource.SkinUtils;

public class CategoryManageAdapter extends BaseItemDraggableAdapter<LSCategory, BaseViewHolder> {
    /**
     * The mode that controls button visibility and whether a title tap does anything.
     */
    protected OpenCourseCategorySubview.eShowType showType = OpenCourseCategorySubview.eShowType.eNormal;
    CategoryManageListener listener;

    public CategoryManageAdapter(@Nullable List<LSCategory> data, CategoryManageListener listener) {
        super(R.layout.item_category_manage, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LSCategory item) {
        helper.D(R.id.category_title, item.title);
        // The delete button is visible only in eNormal mode with Permissions.isSpecialMode() true;
        // the edit button needs eNormal mode alone.
        helper.F(R.id.del_btn, showType == OpenCourseCategorySubview.eShowType.eNormal && Permissions.isSpecialMode());
        helper.F(R.id.edit_btn, showType == OpenCourseCategorySubview.eShowType.eNormal);
        // Selecting the item first makes the delete listener act on this row.
        helper.C(R.id.del_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onCategorySelected(item);
                listener.getDeleteListener().onClick(v);
            }
        });
        helper.C(R.id.edit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onCategorySelected(item);
                listener.getEditListener().onClick(v);
            }
        });
        // Title taps are always tracked, but they select and refresh only in eSort mode.
        helper.C(R.id.category_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (showType == OpenCourseCategorySubview.eShowType.eSort) {
                    listener.onCategorySelected(item);
                    listener.getRefreshListener().onClick(v);
                }
            }
        });
        // An empty or null logo URL falls back to a built-in drawable; otherwise the image is
        // loaded from the URL.
        if (TextUtils.isEmpty(item.categoryLogoUrl)){
            helper.A(R.id.category_icon, SkinUtils.getDrawable(R.drawable.icon_home07_portrait));
        }else {
            ImageView iv =helper.u(R.id.category_icon);
            AppBootstrap.contentObserver.loadImage(item.categoryLogoUrl,iv);
        }
    }
}
