/*
 * Binds a list of PenSetting items through BaseQuickAdapter and tracks one selected position. Each
 * row gets the pen name, a background chosen by whether its layout position equals
 * selectedPosition, and the pen width. setSelectedPosition stores a new index and rebinds all
 * rows.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.R;

import lecture.PenSetting;

public final class PenStyleAdapter extends BaseQuickAdapter<PenSetting, BaseViewHolder> {

    private int selectedPosition;

    /**
     * Starts as board; the no-argument constructor switches it to zhihui, while the layout-id
     * constructor keeps board.
     */
    private PenManager.eStyleUsageTag styleUsageTag = PenManager.eStyleUsageTag.board;

    public PenStyleAdapter() {
        super(R.layout.item_pen_style);
        this.styleUsageTag = PenManager.eStyleUsageTag.zhihui;
    }

    public PenStyleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PenSetting item) {

        // Rows with a null item or holder are skipped and keep whatever they showed before.
        if (null == item || null == helper) return;

        if (styleUsageTag == PenManager.eStyleUsageTag.board) {

            helper.D(R.id.pen_tv, item.getPenName());
            // Only the board style makes this extra call, passing false for the first row and true
            // for every other row.
            helper.z(R.id.pen_img, helper.getLayoutPosition() != 0);
            // Selection compares layout positions, so it follows where a row sits in the list
            // rather than which PenSetting it holds.
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.y(R.id.pen_container0, R.drawable.bg_board_pen_style_select);
            } else {
                helper.y(R.id.pen_container0, R.drawable.bg_board_pen_style_no);
            }
            helper.B(R.id.pen_img, item.getWidth());
        } else {
            helper.D(R.id.pen_tv, item.getPenName());
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.y(R.id.pen_container0, R.drawable.bg_board_pen_style_select);
            } else {
                helper.y(R.id.pen_container0, R.drawable.bg_board_pen_style_no);
            }
            helper.B(R.id.pen_img, item.getWidth());
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and the new selected row get the
     * right background. Any int is stored as given; a value that matches no row leaves every row
     * unselected.
     */
    public final void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
