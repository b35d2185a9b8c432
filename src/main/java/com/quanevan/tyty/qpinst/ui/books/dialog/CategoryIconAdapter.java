/*
 * Shows a grid of category icons as a multi-type list: type 1 rows are picture icons and type 0
 * rows are an add button. One selected position is tracked, and the icon at that position is drawn
 * selected with a stroke of SizeUtils.scaleHeight(2), while the others get no stroke. Changing the
 * selection does not redraw anything by itself.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.PictureItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.device.SizeUtils;

public class CategoryIconAdapter extends BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder> {
    /**
     * An adapter position that defaults to 0, so the first row is highlighted until it is changed.
     */
    int selectedPosition = 0;

    public CategoryIconAdapter(@Nullable List<PictureItem> data) {
        super(data);

        // Item type 1 is bound by convertIcon and item type 0 by convertAddIcon.
        addItemType(1, R.layout.item_category_icon);
        addItemType(0, R.layout.item_add_category_icon);
    }

    private void convertIcon(BaseViewHolder helper, PictureItem item) {
        AutoShadowLayout btn = (AutoShadowLayout) helper.u(R.id.btn);
        helper.o(R.id.btn);
        helper.o(R.id.del_icon);
        ImageView iconView = helper.u(R.id.btn_icon);
        // The icon image is loaded from the item's pictureMaterial URL.
        AppBootstrap.contentObserver.loadImage(item.pictureMaterial.pictureUrl, iconView);
        // The row is compared with selectedPosition: when it is 2, only the third row gets the
        // selected state and the stroke, and all others get a stroke of 0.
        if (helper.getAdapterPosition() == selectedPosition) {
            btn.setSelected(true);
            btn.setStrokeWidth(SizeUtils.scaleHeight(2));
        } else {
            btn.setSelected(false);
            btn.setStrokeWidth(0);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final PictureItem item) {
        // Only type 0 gets the add layout; any other type is bound as an icon.
        if (item.getItemType() == 0) {
            convertAddIcon(helper, item);
        } else {
            convertIcon(helper, item);
        }
    }

    private void convertAddIcon(BaseViewHolder helper, PictureItem item) {
        helper.o(R.id.btn_add_icon);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value; the caller must notify the adapter for the highlight to move.
        this.selectedPosition = selectedPosition;
    }
}
