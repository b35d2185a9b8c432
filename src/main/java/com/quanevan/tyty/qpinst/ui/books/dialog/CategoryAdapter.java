/*
 * Binds LSCategory rows into item_category for a RecyclerView. showType decides which controls
 * appear: the eNormal mode hides the one-based index, shows the edit button, and shows the delete
 * button only in special mode. Each click handler first reports the row's category through
 * onCategorySelected and then runs the delete, edit or refresh listener, so those actions apply to
 * the tapped category.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.OpenCourseCategorySubview;

import java.util.List;

import app.permission.Permissions;
import category.dialog.CategoryManageListener;
import tracking.ClickTracker;

public class CategoryAdapter extends BaseQuickAdapter<LSCategory, BaseViewHolder> {
    /**
     * The display mode tested in convert and in the title click handler.
     */
    protected OpenCourseCategorySubview.eShowType showType = OpenCourseCategorySubview.eShowType.eNormal;
    /**
     * Dereferenced in every click handler without a null check, so it must be set before any row
     * is tapped.
     */
    CategoryManageListener listener;

    public CategoryAdapter(@Nullable List<LSCategory> data, CategoryManageListener listener) {
        super(R.layout.item_category, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LSCategory item) {
        helper.u(R.id.index).setVisibility(showType == OpenCourseCategorySubview.eShowType.eNormal ? View.GONE : View.VISIBLE);
        helper.D(R.id.category_title, item.title);
        // The index is zero-based but shown one-based: an index of 0 displays "1".
        helper.D(R.id.index, String.valueOf(item.index + 1));
        // The delete button needs both eNormal mode and Permissions.isSpecialMode().
        helper.F(R.id.del_btn, showType == OpenCourseCategorySubview.eShowType.eNormal && Permissions.isSpecialMode());
        helper.F(R.id.edit_btn, showType == OpenCourseCategorySubview.eShowType.eNormal);
        // onCategorySelected runs before the delete listener so that the delete acts on this row's
        // item.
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
        // Tapping the index selects the item and then triggers the refresh listener.
        helper.C(R.id.index, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onCategorySelected(item);
                listener.getRefreshListener().onClick(v);
            }
        });
        // Every title tap is tracked, but it selects and refreshes only in eSort mode.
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
    }
}
