/*
 * Lists image resource ids as picture choices and marks the item at selectedPosition. That
 * position starts at 0, so the first picture is marked by default. clearSelection returns to that
 * first item rather than to no selection.
 */
package com.quanevan.tyty.inst.ui.brushes.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;

public final class BoardPictureAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition;

    public BoardPictureAdapter() {
        super(R.layout.item_board_polygon_picture);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder bh, Integer imgId) {
        if (imgId == null) {
            return;
        }
        if (bh == null) {
            return;
        }
        bh.B(R.id.iv_icon, imgId);
        // Selection follows layout position, so the mark stays on a slot when the list contents
        // change.
        if (selectedPosition == bh.getLayoutPosition()) {
            bh.z(R.id.img_bg_select, true);
        } else {
            bh.z(R.id.img_bg_select, false);
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound so the old mark is cleared as well as the new one set.
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }
}
