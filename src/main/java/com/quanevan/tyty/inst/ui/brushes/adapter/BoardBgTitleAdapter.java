/*
 * Shows text tabs and draws the selected one in offline_progress_color. The no-argument
 * constructor builds the board style with item_board_bg_title. The constructor taking a layout
 * switches to the zhihui style, which also colors the bottom line of the selected tab and makes
 * that line transparent for the others. selectedPosition starts at 0, so the first tab is
 * highlighted until another is chosen.
 */
package com.quanevan.tyty.inst.ui.brushes.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public final class BoardBgTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedPosition;
    private PenManager.eStyleUsageTag styleUsageTag = PenManager.eStyleUsageTag.board;

    public BoardBgTitleAdapter() {
        super(R.layout.item_board_bg_title);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder bh, String title) {
        if (title == null) {
            return;
        }
        if (bh == null) {
            return;
        }
        bh.D(R.id.tv_title, title);


        // 涂鸦 或 智绘配置菜单
        if (styleUsageTag == PenManager.eStyleUsageTag.board) {
            if (selectedPosition == bh.getLayoutPosition()) {
                bh.E(R.id.tv_title, SkinUtils.getColor(R.color.offline_progress_color));
            } else {
                bh.E(R.id.tv_title, SkinUtils.getColor(R.color.ls_color_black));
            }
        } else {
            //智绘
            if (selectedPosition == bh.getLayoutPosition()) {
                bh.E(R.id.tv_title, SkinUtils.getColor(R.color.offline_progress_color));
                bh.x(R.id.view_bottom_line, SkinUtils.getColor(R.color.offline_progress_color));
            } else {
                bh.E(R.id.tv_title, SkinUtils.getColor(R.color.offline_text_color_normal));
                bh.x(R.id.view_bottom_line, SkinUtils.getColor(R.color.transparent));
            }
        }


    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // All rows are rebound, since the previously highlighted tab also has to lose its color.
        notifyDataSetChanged();
    }

    public BoardBgTitleAdapter(int layoutResId) {
        super(layoutResId);
        styleUsageTag = PenManager.eStyleUsageTag.zhihui;
    }
}
