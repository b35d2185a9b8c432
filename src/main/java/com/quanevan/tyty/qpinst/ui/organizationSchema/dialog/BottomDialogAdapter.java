/*
 * Binds BottomDialogItemData rows to a BaseQuickAdapter list, using the shared
 * bottom_common_dialog_item layout unless the caller passes another layout id. For each row,
 * convert hands the item's name and its skin-resolved itemColor to item_name_tv.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema.dialog;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

//底部弹窗适配器
public class BottomDialogAdapter<T extends BottomDialogItemData> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BottomDialogAdapter(@Nullable List<T> data) {
        super(R.layout.bottom_common_dialog_item,data);
    }

    public BottomDialogAdapter(@Nullable List<T> data,@LayoutRes int layoutResId) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // Any layout passed to the second constructor must still contain item_name_tv.
        holder.D(R.id.item_name_tv, item.itemName);
        holder.E(R.id.item_name_tv, SkinUtils.getColor(item.itemColor));
    }
}
